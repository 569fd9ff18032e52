/*
 * Reads the device's Wi-Fi details through Android's WifiManager and ConnectivityManager: the IPv4
 * address as dotted text, the MAC address, and the netmask prefix length. getIPAddress and
 * getSubnet first call isConnected and return null or -1 when there is no connected active
 * network, while getMacAddress skips that check.
 */
package com.quamezo.turbovuiptt.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

public class IPUtils {
	/**
	 * Returns null when not connected, when getConnectionInfo gives null, or when the reported
	 * address is 0.
	 */
	public static String getIPAddress(Context context){
		if(isConnected(context)){
			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo  info = wifiManager.getConnectionInfo();
			if(info != null){
				int ip4 = info.getIpAddress();
				if(ip4 != 0){
					return formatIP(ip4);
				}
			}
		}
		return null;
	}
	
	public static String getMacAddress(Context context){
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo  info = wifiManager.getConnectionInfo();
		if(info != null){
			return info.getMacAddress();
		}
		return null;
	}

	public static int getSubnet(Context context){
		int subnet = -1;
		if(isConnected(context)){
			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			DhcpInfo  info = wifiManager.getDhcpInfo();
			int netmask = info.netmask;
			subnet = countOnBits(netmask);
		}
		return subnet;
	}

	/**
	 * Counts how many active bits there are in an integer
	 * 
	 * @param input
	 *            The number to be counted
	 * @return Number of active bits
	 */
	private static int countOnBits(int input) {
		int onBits = 0;
		for (int i = 0; i < 32; i++) {
			onBits += (input >> i) & 0x01;
		}
		return (onBits);
	}

	/**
	 * Checks whether this device has an active network connection.
	 * 
	 * @return If the active network exists and is connected
	 */
	public static boolean isConnected(Context context) {
		final ConnectivityManager connectManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo net = connectManager.getActiveNetworkInfo();
		if (    net != null && net.isConnected()) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * getIpAddress packs the lowest octet first, so octets are read from the low end: 0x0A00A8C0
	 * gives 192.168.0.10.
	 */
	private static String formatIP(int ip4Address){
        Locale locale = Locale.getDefault();
        String ip = String.format(locale, "%d.%d.%d.%d",
                (ip4Address & 0xff),
                (ip4Address >> 8 & 0xff),
                (ip4Address >> 16 & 0xff),
                (ip4Address >> 24 & 0xff));
		return ip;
	}
}
