/*
 * Empty packet body with no fields; PacketHelper pairs it with the ping header.
 */
package cti.turboview.packet;

public class NullPacket implements Packet {
	public NullPacket() {
	}
}
