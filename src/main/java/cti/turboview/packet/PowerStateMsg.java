package cti.turboview.packet;

import cti.turboview.serialization.Order;

public class PowerStateMsg implements Packet {
	@Order(order=0)
	public short level; // 0 == low, 3 == high
	
	public PowerStateMsg() {
		this((short)0);
	}
	
	/**
	 * Any other level throws an unchecked exception at construction.
	 */
	public PowerStateMsg(short level) {
		if(level != 0 && level != 3)
			throw new RuntimeException("Unrecognized power option selected.");
		this.level = level;
	}
}
