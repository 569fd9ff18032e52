/*
 * Serializes a single monitoring on/off flag; the default constructor leaves it disabled.
 */
package cti.turboview.packet;

import cti.turboview.serialization.Order;

public class MonitorStateMsg implements Packet {
	@Order(order=0)
	public boolean enabled;
	
	public MonitorStateMsg() { this(false); }
	public MonitorStateMsg(boolean enabled) {
		this.enabled = enabled;
	}
}
