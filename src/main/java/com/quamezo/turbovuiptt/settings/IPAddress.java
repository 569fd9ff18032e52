package com.quamezo.turbovuiptt.settings;

/**
 *This holds the information for a typical IP address, which is a String
 *IP and a port number.
 */
public class IPAddress {
	
	private final String address;
	private final int port;
	
	/**
	 * Port 0 is accepted; the address string is not checked here, only in parse.
	 */
	public IPAddress(String address, int port) {
		
		if(address == null)
			throw new NullPointerException("Address cannot be null");
		
		if(port < 0 || port > 65535)
			throw new IllegalArgumentException("Port must be between 0 and 65535");
		
		this.address = address;
		this.port = port;
	}
	
	/**
	 * IP address without the port number
	 * @return IP address without port number
	 */
	public String getAddress() {
		return address;
	}
	
	/**
	 * Port portion of the IP
	 * @return Port number
	 */
	public int getPort() {
		return port;
	}
	
	/**
	 * Parse the passed in string as an IPAddress. The port should be included as part of the string
	 * in the format "xxx.xxx.xxx.xxx:xxxxx" where the first part is the IP, and the second part is the port number.
	 * If the port portion is missing, then the port will be set to the passed in default port.
	 * 
	 * @param ip String containing IP and possibly the port
	 * @param defaultPort Default port to assume
	 * @return IPAddress representation from String
	 */
	public static IPAddress parse(String ip, int defaultPort) {
		if(ip == null)
			throw new NullPointerException("IP to parse cannot be null");
		
		if(defaultPort > 65535 || defaultPort < 0)
			throw new IllegalArgumentException("Invalid default port");
		
		// Splitting on ":" means any second colon, such as in an IPv6 address, gives more than two
		// parts and is rejected.
		String[] portAndIP = ip.split(":");
		int port;
		
		if(portAndIP.length == 2) {
			// String is in form xxx.xxx.xxx.xxx:xxxx
			try {
				port = Integer.parseInt(portAndIP[1]);
			}
			catch(NumberFormatException e) {
				throw new IllegalArgumentException("Invalid port for ip.");
			}
			
			if(port < 0 || port > 65535)
				throw new IllegalArgumentException("Port must be between 0 and 65535");
			
			verifyJustIP(portAndIP[0]);
		}
		else if(portAndIP.length == 1) {
			// String only contains IP, use default port
			port = defaultPort;
			verifyJustIP(portAndIP[0]);
		}
		else {
			throw new IllegalArgumentException("Invalid ip address");
		}
		
		IPAddress address = new IPAddress(portAndIP[0], port);
		return address;
	}
	
	/**
	 * Requires exactly four dot-separated parts, each 0 to 255; hostnames are rejected.
	 */
	private static void verifyJustIP(String ip) {
		String[] strNums = ip.split("\\.");
		if(strNums.length != 4)
			throw new IllegalArgumentException("IP address separated by port");
		
		for (String s : strNums) {
			try {
				// parseInt accepts a sign, so "+1" passes as an octet while "-1" fails the range
				// check.
				int octet = Integer.parseInt(s);
				if(octet > 255 || octet < 0)
					throw new NumberFormatException("Out of range");
			}
			catch(NumberFormatException e) {
				throw new IllegalArgumentException("Invalid Ip");
			}
		}
	}
	
	/**
	 * Drops the port when it equals portToIgnore, so with the default port this gives back the
	 * bare IP that parse reads again.
	 */
	public String toStringFormat(int portToIgnore) {
		return portToIgnore == port ? address : address + ":" + port;
	}
	
	@Override
	public String toString() {
		return address + ":" + port;
	}
	
	/**
	 * hashCode is not overridden, so two equal addresses may hash differently.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean eq = obj instanceof IPAddress;
		if(eq) {
			IPAddress other = (IPAddress) obj;
			eq &= address.equals(other.address);
			eq &= port == other.port;
		}
		return eq;
	}
}
