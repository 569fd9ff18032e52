package com.quamezo.turbovuiptt.settings;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * This object holds the information associated with the gateway and the last
 * time stamp that we connected to it. If any fields are invalid it should be
 * assumed that they haven't been set/populated.
 */
public class GatewayInfo {
	private final String gatewayName;
	private final VersionInfo gatewayVersion;
	private final VersionInfo radioFirmware;
	private final Date connectDate;
	
	/**
	 * All fields start as "not set": empty name, default versions and the null date.
	 */
	public GatewayInfo() {
		this("", new VersionInfo(), new VersionInfo(), getNullDate());
	}
	
	/**
	 * Fixed sentinel for "never connected". Day 0 rolls back to the last day of the previous
	 * month, so this is 31 Dec 1899 GMT; compare against this value, not against null.
	 */
	public static Date getNullDate() {
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		cal.set(1900, 0, 0, 0, 0, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
	
	/**
	 * No null checks; callers pass getNullDate or empty values for unknown fields.
	 */
	public GatewayInfo(String gatewayName, VersionInfo gatewayVersion, VersionInfo radioFirmware, Date connectDate) {
		this.gatewayName = gatewayName;
		this.gatewayVersion = gatewayVersion;
		this.radioFirmware = radioFirmware;
		this.connectDate = connectDate;
	}
	
	/**
	 * Retrieves the name of the Gateway
	 * @return Gateway name
	 */
	public String getGatewayName() {
		return gatewayName;
	}
	
	/**
	 * Retrieves the version of the Gateway
	 * @return Gateway version
	 */
	public VersionInfo getGatewayVersion() {
		return gatewayVersion;
	}
	
	/**
	 * Retrieves the firmware of the associated radio on the Gateway
	 * @return Firmware of radio on Gateway
	 */
	public VersionInfo getRadioFirmware() {
		return radioFirmware;
	}
	
	/**
	 * Retrieves the connect date for the gateway
	 * @return Last Connected date to Gateway
	 */
	public Date getConnectDate() {
		return connectDate;
	}
}
