package cti.turboview.packet;

import cti.turboview.serialization.Order;

/**
 * When a user presses a button on the radio.
 * 
 * @params PUI_ID : Id of the button that the user has pressed
 * @params PUI_STATE: State of a button click:	
 * 				idle: 0,
                singleClick: 1,
                shortPress: 2,
                longPress: 3
 */
public class PressButtonMsg implements Packet {
	/**
	 * Field order on the wire is id then state.
	 */
	@Order(order=0)
	public short id;
	@Order(order=1)
	public byte state;
	
	/**
	 * Default state 0 is idle per the class comment.
	 */
	public PressButtonMsg() { this((short)0, (byte)0); }
	
	public PressButtonMsg(short PUI_ID, byte PUI_STATE) {
		this.id = PUI_ID;
		this.state = PUI_STATE;
	}
}
