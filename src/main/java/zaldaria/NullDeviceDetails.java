/*
 * Placeholder device details: fixed name and MAC strings, and an empty array of local IPs.
 */
package zaldaria;

public class NullDeviceDetails implements IDeviceDetails {
	@Override
	public String getDeviceName() {
		return "unknown";
	}

	@Override
	public String getDeviceMac() {
		return "00000000";
	}

	@Override
	public String[] getLocalIPs() {
		return new String[0];
	}
}
