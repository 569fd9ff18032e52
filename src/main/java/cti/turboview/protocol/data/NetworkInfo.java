/*
 * Holds one network configuration as six public fields tagged with @Order positions 0 to 5. The
 * no-argument constructor sets every string to "" and DHCP to false, so no field starts null.
 */
package cti.turboview.protocol.data;

import cti.turboview.serialization.Order;

public class NetworkInfo
{
	@Order(order = 0)
	public String ipAddress;
	
	@Order(order = 1)
	public String subnet;
	
	@Order(order = 2)
	public String gateway;
	
	@Order(order = 3)
	public boolean DHCP;
	
	@Order(order = 4)
	public String macAddress;
	
	@Order(order = 5)
	public String dnsServer;
	
	public NetworkInfo() {
		this("", "", "", false, "", "");
	}
	
	public NetworkInfo(String ipAddress, String subnet, String gateway, boolean DHCP, String macAddress, String dnsServer)
	{
		this.ipAddress 	= ipAddress;
		this.subnet 	= subnet;
		this.gateway 	= gateway;
		this.DHCP		= DHCP;
		this.macAddress	= macAddress;
		this.dnsServer	= dnsServer;
	}
}
