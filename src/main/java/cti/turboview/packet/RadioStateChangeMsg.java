package cti.turboview.packet;

import cti.turboview.serialization.Order;

/**
 * The connected state of the radio changed.
 */
public class RadioStateChangeMsg implements Packet {
	/**
	 * Single flag; the default constructor reports disconnected.
	 */
	@Order(order=0)
	public boolean connected;
	
	public RadioStateChangeMsg() { this(false); }
	public RadioStateChangeMsg(boolean connected) {
		this.connected = connected;
	}
}
