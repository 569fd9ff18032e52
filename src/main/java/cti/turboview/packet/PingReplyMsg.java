/*
 * Holds a 16-bit reply id with an @Order annotation, defaulting to 0.
 */
package cti.turboview.packet;

import cti.turboview.serialization.Order;

public class PingReplyMsg {
	@Order(order=0)
	public char id;
	
	public PingReplyMsg() { this((char)0); }
	public PingReplyMsg(char id) { this.id = id; }
}
