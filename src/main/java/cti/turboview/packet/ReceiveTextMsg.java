/*
 * Holds the sender, text and time of an incoming text message in serialized order; defaults are an
 * unknown user, empty text and time 0.
 */
package cti.turboview.packet;

import cti.turboview.protocol.data.User;
import cti.turboview.serialization.Order;

/**
 * A text message received from a user.
 */
public class ReceiveTextMsg implements Packet {
	@Order(order=0)
	public User user;
	@Order(order=1)
	public String text;
	@Order(order=2)
	public long time;
	
	public ReceiveTextMsg() {
		this(User.createUnknownId(), "", 0);
	}
	
	public ReceiveTextMsg(User user, String text, long time) {
		this.user = user;
		this.text = text;
		this.time = time;
	}
}
