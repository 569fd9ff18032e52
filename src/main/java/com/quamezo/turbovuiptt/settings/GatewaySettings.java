package com.quamezo.turbovuiptt.settings;

/**
 *This information is used to connect to a specific gateway. It holds the
 *Gateway's IP Address, Alias, Username, and Password, which is used for 
 *associated identification.
 */
public class GatewaySettings {
	private final GatewayInfo gatewayInfo;
	private final IPAddress address;
	private final String alias;
	private final String username;
	private final String password;
	
	/**
	 * Every argument must be non-null; equals relies on that and dereferences these fields without
	 * checks.
	 */
	public GatewaySettings(String alias, IPAddress address, String username, String password, GatewayInfo gatewayInfo) {
		if(address == null)
			throw new NullPointerException("Address cannot be null");
		
		if(alias == null)
			throw new NullPointerException("Alias cannot be null");
		
		if(username == null)
			throw new NullPointerException("Username cannot be null");
		
		if(password == null)
			throw new NullPointerException("Password cannot be null");
		
		if(gatewayInfo == null)
			throw new NullPointerException("Gateway info cannot be null");
		
		this.gatewayInfo = gatewayInfo;
		this.address = address;
		this.alias = alias;
		this.username = username;
		this.password = password;
	}
	
	/**
	 * Retrieves the Gateway information for this gateway
	 * @return Gateway informaton
	 */
	public GatewayInfo getGatewayInfo() {
		return gatewayInfo;
	}
	
	/**
	 * Retrieves the alias that will be used to identify this Gateway
	 * @return Gateway alias
	 */
	public String getGatewayAlias() {
		return alias;
	}
	
	/**
	 * Retrieves username used to communication with this Gateway.
	 * @return Username used to login to gateway
	 */
	public String getUsername() {
		return username;
	}
	
	/**
	 * Retrieves password used to communication with this Gateway.
	 * @return Password used to login to gateway
	 */
	public String getPassword() {
		return password;
	}
	
	/**
	 * Retrieves the IP address to use to connect to this Gateway
	 * @return IP address to connect to.
	 */
	public IPAddress getAddress() {
		return address;
	}
	
	@Override
	public String toString() {
		return alias;
	}
	
	/**
	 * Identity is alias, password, username and address; gatewayInfo is ignored, so the same
	 * gateway with newer connect info is still equal. hashCode is not overridden, so do not use
	 * these as keys in hash collections.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean eq = obj instanceof GatewaySettings;
		if(eq) {
			GatewaySettings other = (GatewaySettings) obj;
			eq &= alias.equals(other.alias);
			eq &= password.equals(other.password);
			eq &= username.equals(other.username);
			eq &= address.equals(other.address);
		}
		return eq;
	}
}
