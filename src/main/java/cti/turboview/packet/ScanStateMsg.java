/*
 * Serializes a single scan on/off flag, which defaults to disabled.
 */
package cti.turboview.packet;

import cti.turboview.serialization.Order;

public class ScanStateMsg implements Packet {
	@Order(order=0)
	public boolean enabled;
	
	public ScanStateMsg() { this(false); }
	public ScanStateMsg(boolean enabled) { this.enabled = enabled; } 
}
