package cti.turboview.packet;

import cti.turboview.protocol.data.User;
import cti.turboview.serialization.Order;

/**
 * When a user sends a text message via GUI / keypad entry.
 * @params fromUser : user who is sending message
 * @params toUser : destination user
 * @params tmsid : unknown field
 * @params dateTime : date the message was sent
 * 
 * Unknown : tmsid
 */
public class OnSendTextMsg implements Packet {
	@Order(order=0)
	public User fromUser;
	@Order(order=1)
	public User toUser;
	@Order(order=2)
	public String text; 
	@Order(order=3)
	public char tmsid;
	@Order(order=4)
	public long dateTime;

	/**
	 * Defaults give unknown-id users, empty text and zero for tmsid and dateTime.
	 */
	public OnSendTextMsg() {
		this(User.createUnknownId(), User.createUnknownId(), "", (char)0, 0);
	}
	
	public OnSendTextMsg(User fromUser, User toUser, String text, char tmsid, long dateTime) {
		this.fromUser = fromUser;
		this.toUser = toUser;
		this.text = text;
		this.tmsid = tmsid;
		this.dateTime = dateTime;
	}
}
