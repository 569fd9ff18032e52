package com.quamezo.turbovuiptt.settings;

import static cti.TurboVUiConstants.DEFAULT_PORT;

import java.util.ArrayList;
import java.util.List;

/**
 *This object provides a way to configure the App with different settings.
 *When the App launches it will start-up with these settings. This will
 *include what Gateways we have available.
 */
public class AppSettings {

	/**
	 * Shared by every sample gateway below: empty name, gateway version 6.0.10, default radio
	 * firmware and the null date.
	 */
	private static GatewayInfo defaultInfo = new GatewayInfo("", new VersionInfo(6, 0, 10), new VersionInfo(), GatewayInfo.getNullDate());
	 /** Sample/default Digital Gateway.  */
	public static final GatewaySettings DIGITAL = new GatewaySettings("Digital", IPAddress.parse("203.0.113.10", DEFAULT_PORT), "demo", "demo", defaultInfo);
	/** Sample/default Analog Gateway. */
	public static final GatewaySettings ANALOG = new GatewaySettings("Analog", IPAddress.parse("203.0.113.11", DEFAULT_PORT), "demo", "demo", defaultInfo);
	/** Sample/default Connect Plus Gateway. */
	public static final GatewaySettings CONNECT_PLUS = new GatewaySettings("Connect Plus", IPAddress.parse("203.0.113.12", DEFAULT_PORT), "demo", "demo", defaultInfo);
    /** Sample/default Kenwood Gateway. */
    public static final GatewaySettings KENWOOD_DEMO = new GatewaySettings("Kenwood", IPAddress.parse("203.0.113.13", DEFAULT_PORT), "demo", "demo", defaultInfo);
			
	
	/**
	 * Keeps insertion order, so getGateways returns gateways in the order they were added or
	 * replaced.
	 */
	private final List<GatewaySettings> list;
	private final VolumeSettings volumeSettings;
	
	/**
	 * Create AppSettings with DIGITAL, ANALOG, and CONNECT_PLUS selected to start.
	 */
	public AppSettings() {
		// KENWOOD_DEMO is defined but not part of this default list.
		this(new GatewaySettings[] { DIGITAL, ANALOG, CONNECT_PLUS });
	}
	
	/**
	 * Create AppSettings object with the list of gateways to use to start.
	 * If no settings should be used, an empty array of gateways should be passed.
	 * 
	 * @param gateways List of gateway objects
	 */
	public AppSettings(GatewaySettings[] gateways) {
		if (gateways == null)
			throw new NullPointerException("Gateways cannot be null");
		// Every entry is checked before the list is built, so a null anywhere leaves no partly
		// filled object.
		for (GatewaySettings gateway : gateways) {
			if (gateway == null)
				throw new NullPointerException("No null gateways allowed");
		}
		list = new ArrayList<GatewaySettings>();
		for(int i = 0; i < gateways.length; ++i)
			list.add(gateways[i]);
		volumeSettings = new VolumeSettings();
	}
	
	/**
	 * Add new Gateway to the known list of Gateways
	 * @param gateway Gateway to add
	 */
	public void addGateway(GatewaySettings gateway) {
		// No null or duplicate check here, unlike the constructor.
		list.add(gateway);
	}
	
	/**
	 * Remove a Digital/Analog/CPlus Gateway from the list of known Gateways
	 * @param gateway Gateway to remove
	 */
	public void removeGateway(GatewaySettings gateway) {
		// Matches by GatewaySettings.equals, so an equal copy removes the first matching stored
		// entry.
		list.remove(gateway);
	}
	
	/**
	 * Retrieves the volume settings associated with app
	 * @return Volume settings for App.
	 */
	public VolumeSettings getVolumeSettings() {
		return volumeSettings;
	}
	
	/**
	 * Replaces the old gateway with the new gateway if the old gateway exists
	 * @param oldGateway Gateway to replace
	 * @param newGateway Gateway to replace with
	 * @return True if replaced, otherwise false.
	 */
	public boolean replaceGateway(GatewaySettings oldGateway, GatewaySettings newGateway) {
		boolean didReplace;
		
		// Uses equals, not identity: a gateway with the same alias, credentials and address
		// matches.
		int index = list.indexOf(oldGateway);
		if(index < 0) {
			didReplace = false;
		}
		else {
			// remove takes out the first equal entry, which is the one at index, so the new one
			// goes back into the same slot.
			list.remove(oldGateway);
			list.add(index, newGateway);
			didReplace = true;
		}
		return didReplace;
	}
	
	/**
	 * Retrieves an array of the known Gateway objects.
	 * @return Array of known Gateways.
	 */
	public GatewaySettings[] getGateways() {
		// Returns a new array each call; changing the array does not change the list.
		GatewaySettings[] ary = new GatewaySettings[list.size()];
		list.toArray(ary);
		return ary;
	}
}
