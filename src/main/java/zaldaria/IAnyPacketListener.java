/*
 * Callback for packets added through addAnyPacketListener, each given as a CompletePacket.
 */
package zaldaria;

import cti.turboview.packet.CompletePacket;

public interface IAnyPacketListener {

	public void onAnyPacketReceived(CompletePacket packet);
}
