/*
 * Represents a channel type as a serialized byte: 0 unknown, 1 digital, 2 analog. The factories
 * copy a private prototype through the copying constructor, so each call returns a fresh object
 * that can be changed. The public byte constructor accepts any value.
 */
package cti.turboview.protocol.data;

import cti.turboview.serialization.Order;

public class CHANNEL_TYPE {
	private static final CHANNEL_TYPE unknown = new CHANNEL_TYPE((byte)0);
	private static final CHANNEL_TYPE digital = new CHANNEL_TYPE((byte)1);
	private static final CHANNEL_TYPE analog = new CHANNEL_TYPE((byte)2);
	
	@Order(order = 0)
	public byte id;
	
	public static final CHANNEL_TYPE UNKNOWN(){
		return new CHANNEL_TYPE(unknown);
	}
	public static final CHANNEL_TYPE DIGITAL(){
		return new CHANNEL_TYPE(digital);
	}	
	public static final CHANNEL_TYPE ANALOG(){
		return new CHANNEL_TYPE(analog);
	}
	public CHANNEL_TYPE(){
		this((byte)0);
	}
	public CHANNEL_TYPE(byte id) {
		this.id = id;
	}
	public CHANNEL_TYPE(CHANNEL_TYPE type) {
		this(type.id);
	}
}
