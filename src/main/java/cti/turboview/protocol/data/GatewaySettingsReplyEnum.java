/*
 * Holds a gateway-settings reply code as a serialized int; public constants name the codes 0 to 3,
 * the no-argument constructor defaults to failure (0), and the int constructor takes any value.
 */
package cti.turboview.protocol.data;

import cti.turboview.serialization.Order;

public class GatewaySettingsReplyEnum {
	public static final int failure = 0;
	public static final int success = 1;
	public static final int invalid_network = 2;
	public static final int not_admin = 3;

	@Order(order = 0)
	public int id;
	
	public GatewaySettingsReplyEnum(){
		this(failure);
	}
	public GatewaySettingsReplyEnum(int id){
		this.id = id;
	}
}
