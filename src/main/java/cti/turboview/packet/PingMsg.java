/*
 * Serializes a single 16-bit ping id, defaulting to 0.
 */
package cti.turboview.packet;

import cti.turboview.serialization.Order;

public class PingMsg implements Packet {
	@Order(order=0)
	public char id;
	
	public PingMsg() { this((char)0); }
	public PingMsg(char id) {
		this.id = id;
	}
}
