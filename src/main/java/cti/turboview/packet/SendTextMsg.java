/*
 * Carries the recipient and text of an outgoing message; PacketHelper's text builder passes its
 * user in here as toUser.
 */
package cti.turboview.packet;

import cti.turboview.protocol.data.User;
import cti.turboview.serialization.Order;

public class SendTextMsg implements Packet {
	@Order(order=0)
	public User toUser;
	
	@Order(order=1)
	public String text;
	
	public SendTextMsg() {
		this(User.createUnknownId(), "");
	}
	
	public SendTextMsg(User user, String text) {
		this.toUser = user;
		this.text = text;
	}
}
