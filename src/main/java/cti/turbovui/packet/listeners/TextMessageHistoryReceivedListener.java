/*
 * Adds each received text message, cast to ReceiveTextMsg, to the in-memory text history; a packet
 * of any other type makes the cast throw ClassCastException.
 */
package cti.turbovui.packet.listeners;

import cti.turboview.packet.ReceiveTextMsg;
import cti.turboview.textmessaging.TextHistoryInMemory;

import zaldaria.ReceivedPacketListener;

public class TextMessageHistoryReceivedListener implements ReceivedPacketListener {

    private final TextHistoryInMemory textHistory;

    public TextMessageHistoryReceivedListener(TextHistoryInMemory textHistory) {
        this.textHistory = textHistory;
    }

    @Override
    public void onReceivedPacket(Object packet) {
        ReceiveTextMsg evt = (ReceiveTextMsg) packet;
        textHistory.addTextMessage(evt);
    }
}
