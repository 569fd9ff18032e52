/*
 * Groups general settings, a name, a NetworkInfo, two byte values and two char values, serialized
 * in that order. The two char fields are unsigned 16-bit and hold 0 to 65535. The default
 * constructor fills in an empty name, zeros and a new NetworkInfo of its own.
 */
package cti.turboview.protocol.data;

import cti.turboview.serialization.Order;

public class GeneralSettings {
	@Order(order = 0)
	public String Name;
	@Order(order = 1)
	public NetworkInfo NetworkInfo;
	@Order(order = 2)
	public  byte CAINetwork;
	@Order(order = 3)
	public  byte CAIGroupNetwork;
	@Order(order = 4)
	public char ARSPort;
	@Order(order = 5)
	public char TMSPort;
	
	public GeneralSettings(){
		this("",new NetworkInfo(),(byte)0,(byte)0,'\0','\0');
	}
	
	public GeneralSettings(String name, NetworkInfo info, byte CAINetwork,
			byte CAIGroupNetwork, char ARSPort, char TMSPort) {
		super();
		Name = name;
		NetworkInfo = info;
		this.CAINetwork = CAINetwork;
		this.CAIGroupNetwork = CAIGroupNetwork;
		this.ARSPort = ARSPort;
		this.TMSPort = TMSPort;
	}
	
	
}
