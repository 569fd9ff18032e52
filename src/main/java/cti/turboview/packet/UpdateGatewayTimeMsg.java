package cti.turboview.packet;

import cti.turboview.serialization.Order;

/**
 * Updates the gateway's date and time.
 */
public class UpdateGatewayTimeMsg implements Packet {
	/**
	 * Starts at 0 until a caller sets it.
	 */
	@Order(order=0)
	public long dateTime = 0;
	
	public UpdateGatewayTimeMsg() {
		
	}
}
