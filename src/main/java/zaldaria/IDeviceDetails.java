/*
 * Gives the device name, a MAC string and local IP addresses for this client.
 */
package zaldaria;

public interface IDeviceDetails {

	public String getDeviceName();

	public String getDeviceMac();

	public String[] getLocalIPs();
}
