/*
 * Builds a device label from the platform build fields, and looks up the MAC and IP address
 * through IPUtils with the supplied Context, putting defaults in place when a lookup returns null.
 */
package com.quamezo.androidimpl;

import android.content.Context;
import android.os.Build;

import com.quamezo.turbovuiptt.util.IPUtils;

import zaldaria.IDeviceDetails;

public class AndroidDeviceDetails implements IDeviceDetails{

	private final Context context;
	
	public AndroidDeviceDetails(Context context) {
		this.context=context;
	}
	
	/**
	 * The manufacturer is left out when the model already starts with it. For example,
	 * manufacturer "maker", model "M1" and release "9" give "Maker M1 9".
	 */
	@Override
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String version = Build.VERSION.RELEASE;
		if (model.startsWith(manufacturer)) {
		    return capitalize(model)+" "+version;
		} else {
		    return capitalize(manufacturer) + " " + model+" "+version;
		}
	}
	
	/**
	 * Only the first character is upper-cased. Null or empty input gives an empty string.
	 */
	private String capitalize(String s) {
	    if(s == null || s.length() == 0) {
	        return "";
	    }
	    char first = s.charAt(0);
	    if(Character.isUpperCase(first)) {
	        return s;
	    } else {
	        return Character.toUpperCase(first) + s.substring(1);
	    }
	} 
	
	/**
	 * Never returns null, because a missing address becomes a fixed default string.
	 */
	@Override
	public String getDeviceMac() {
		String macAddress = IPUtils.getMacAddress(this.context);
		if(macAddress==null)
			macAddress = "00-00-00-00-00-00";
		return macAddress;
	}

	/**
	 * Returns at most one address, and an empty array rather than null when the lookup finds none.
	 */
	@Override
	public String[] getLocalIPs() {
		String ipaddress = IPUtils.getIPAddress(this.context);
		if(ipaddress != null)
			return new String[]{ipaddress};
		else
			return new String[]{};
	}
	

}
