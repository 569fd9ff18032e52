/*
 * Passes each received packet, cast to AckTextMsg, to the in-memory text history as an
 * acknowledgement; any other packet type fails with ClassCastException.
 */
package cti.turbovui.packet.listeners;

import cti.turboview.packet.AckTextMsg;
import cti.turboview.textmessaging.TextHistoryInMemory;

import zaldaria.ReceivedPacketListener;

public class TextMessageHistoryAckListener implements ReceivedPacketListener {

    private final TextHistoryInMemory textHistory;

    public TextMessageHistoryAckListener(TextHistoryInMemory textHistory) {
        this.textHistory = textHistory;
    }

    @Override
    public void onReceivedPacket(Object packet) {
        AckTextMsg textAck = (AckTextMsg) packet;
        textHistory.acknowledgeTextSent(textAck);
    }
}
