package com.quamezo.turbovuiptt.app;

import com.quamezo.turbovuiptt.settings.GatewaySettings;

/**
 *This callback lets us know if our connection
 *attempt was successful or not.
 */
public interface IConnectCallback {
	
	/**
	 * Callback during the Gateway connect process.
	 * 
	 * @param gateway Gateway that the connect attempt was made to.
	 * @param didSucceed True if connect successful
	 */
	public abstract void onConnectionResult(GatewaySettings gateway, boolean didSucceed);
}
