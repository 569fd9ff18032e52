/*
 * Wraps an int audio direction code (0, 1 or 2) in a class with one serialized field. Each factory
 * method copies a private prototype into a new object, so a caller may change direction without
 * altering the prototypes. toString maps the code back to a name, and any other value prints
 * UNKNOWN.
 */
package cti.turboview.packet.enums;

import cti.turboview.serialization.Order;

public final class AUDIO_DIRECTION {
	private static final AUDIO_DIRECTION TRANSMIT_RADIO_DEFAULT  = new AUDIO_DIRECTION(0);
	private static final AUDIO_DIRECTION TRANSMIT_RADIO_TO       = new AUDIO_DIRECTION(1);
	private static final AUDIO_DIRECTION INTERCOM                = new AUDIO_DIRECTION(2);
	
	@Order(order = 0)
	public int direction;
	
	public static AUDIO_DIRECTION DEFAULT(){
		return new AUDIO_DIRECTION(TRANSMIT_RADIO_DEFAULT);
	}
	public static AUDIO_DIRECTION TRANSMIT_RADIO_TO(){
		return new AUDIO_DIRECTION(TRANSMIT_RADIO_TO);
	}
	public static AUDIO_DIRECTION INTERCOM(){
		return new AUDIO_DIRECTION(INTERCOM);
	}
	
	/**
	 * Copies only the code, so the returned object and the prototype share no state.
	 */
	private AUDIO_DIRECTION(AUDIO_DIRECTION dir) {
		this.direction = dir.direction;
	}
	private AUDIO_DIRECTION(int dir){
		direction = dir;
	}
	
	
	@Override
	public String toString(){
		return  (direction == 0 ? "TRANSMIT_RADIO_DEFAULT" : 
		         (direction == 1 ? "TRANSMIT_RADIO_TO" : 
		          (direction == 2 ? "INTERCOM" : "UNKNOWN")));
	}
	
}
