/*
 * Wraps one non-null GatewaySettings for the connection list; the constructor throws
 * NullPointerException on null, so getGateway never returns null.
 */
package com.quamezo.turbovuiptt;

import com.quamezo.turbovuiptt.settings.GatewaySettings;

public class GatewayConnectionItem {
	private final GatewaySettings gateway;

	
	public GatewayConnectionItem(GatewaySettings gateway) {
		super();
		if(gateway == null)
			throw new NullPointerException("Gateway cannot be null");
		this.gateway = gateway;
	}
	
	public GatewaySettings getGateway() {
		return gateway;
	}
	
	
}
