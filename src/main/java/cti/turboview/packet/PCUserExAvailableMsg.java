package cti.turboview.packet;

import cti.turboview.protocol.data.PCUserEx;
import cti.turboview.serialization.Order;

/**
 * User object is available, has come online.
 */
public class PCUserExAvailableMsg implements Packet {
	/**
	 * Starts as an empty array so an empty list serializes without a null.
	 */
	@Order(order=0)
	public PCUserEx[] users;
	
	public PCUserExAvailableMsg() {
		this.users = new PCUserEx[0];
	}
}
