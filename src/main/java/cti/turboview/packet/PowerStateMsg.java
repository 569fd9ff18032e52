/*
 * Carries a power level that the constructor restricts to XCMP_PWR_LEVEL LOW or HIGH, throwing
 * RuntimeException for any other value; the default is LOW.
 */
package cti.turboview.packet;

import cti.turboview.protocol.data.RadioConstants;
import cti.turboview.serialization.Order;

public class PowerStateMsg implements Packet {
	@Order(order=0)
	public short level; // 0 == low, 3 == high
	
	public PowerStateMsg() {
		this(RadioConstants.XCMP_PWR_LEVEL.LOW);
	}
	
	public PowerStateMsg(short level) {
		if(level != RadioConstants.XCMP_PWR_LEVEL.LOW && level != RadioConstants.XCMP_PWR_LEVEL.HIGH)
			throw new RuntimeException("Unrecognized power option selected.");
		this.level = level;
	}
}
