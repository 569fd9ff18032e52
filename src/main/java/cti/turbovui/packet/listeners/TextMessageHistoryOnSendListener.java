/*
 * Records each outgoing text message, cast to OnSendTextMsg, in the in-memory history so it can
 * later be matched to its acknowledgement; other packet types throw ClassCastException.
 */
package cti.turbovui.packet.listeners;

import cti.turboview.packet.OnSendTextMsg;
import cti.turboview.textmessaging.TextHistoryInMemory;

import zaldaria.ReceivedPacketListener;

public class TextMessageHistoryOnSendListener implements ReceivedPacketListener {

    private final TextHistoryInMemory textHistory;

    public TextMessageHistoryOnSendListener(TextHistoryInMemory textHistory) {
        this.textHistory = textHistory;
    }

    @Override
    public void onReceivedPacket(Object packet) {
        OnSendTextMsg msg = (OnSendTextMsg) packet;
        textHistory.addForTextMessageAck(msg);
    }
}
