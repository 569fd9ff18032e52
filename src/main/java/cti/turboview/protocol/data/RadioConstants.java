/*
 * Keeps radio state in static fields and groups protocol constants in nested classes. The zone
 * list and the current zone and channel ids are written by setZones and setCurrentChannel and read
 * by getZones, getZoneName and getChannelName, all under the class lock. Other public statics such
 * as VERSION and RADIO_ID are read and written directly, without that lock. Names resolve by
 * matching ZONE_ID to Zone.id, then CHANNEL_ID to Channel.id.
 */
package cti.turboview.protocol.data;

import cti.turboview.serialization.Order;

public class RadioConstants
{
	/**
	 * Starts as an empty array, so the lookups return "" and getZones returns an empty copy until
	 * setZones is called.
	 */
	private static Zone[] ZONES = new Zone[0];
	private static char ZONE_ID = 0;
	private static char CHANNEL_ID = 0;

	public static String VERSION = "uknown";
	public static String GATEWAY_NAME = "unknown";
	public static String GATEWAY_VERSION = "unknown";
	public static boolean RADIO_CONNECTED = false;
	public static int RADIO_ID = 0;

	public static final class XCMP_PWR_LEVEL
	{
		public static final short LOW = 0;
		public static final short HIGH = 3;
	}

	public static final class INDICATOR_ID
	{
		public static final short LOW_BATTERY = 0;
		public static final short CSQ = 1;
		public static final short SECURE = 2;

		public static final short SCAN = 4;
		public static final short PRIORITY_IND = 5;
		public static final short DIRECT_TALKAROUND = 7;

		public static final short MENU_BAR_LEFT = 8;
		public static final short MENU_BAR_MIDDLE = 9;
		public static final short MENU_BAR_RIGHT = 10;

		public static final short RED_LED = 11;
		public static final short GREEN_LED = 12;

		public static final short POWER = 13;
		public static final short RSSI = 14;

		public static final short YELLOW_LED = 15;
		public static final short BATTERY_GAUGE = 53;
		public static final short EMERGENCY = 52;

		public static final short OPTION_BOARD = 68;

		public static final short GPS = 70;
		public static final short MESSAGE = 71;
		public static final short MUTE = 72;
		public static final short COMPANDING = 73;
		public static final short VOLUME = 74;
		public static final short LEFT_ARROW = 75;
		public static final short RIGHT_ARROW = 76;
		public static final short DIVIDER_LINE = 77;

		@Order(order = 0)
		public short id;

		public INDICATOR_ID()
		{
			this(RSSI);
		}

		public INDICATOR_ID(short id)
		{
			this.id = id;
		}
	}

	public static final class Region
	{
		public static final int OVERLAY = 0;
		public static final int PRIMARY = 1;
		public static final int SECONDARY = 2;
	}

	/**
	 * Each setting stays UNKNOWN until something assigns ON or OFF; these statics are not guarded
	 * by the class lock.
	 */
	public static class RadioSettings
	{
		public static enum State
		{
			ON, OFF, UNKNOWN;
		}

		public static State txLevel = State.UNKNOWN;
		public static State permanentMonitoring = State.UNKNOWN;
		public static State scanning = State.UNKNOWN;
	}

	public static final class FontSize
	{
		public static final int SMALL = 0;
		public static final int MEDIUM = 1;
		public static final int LARGE = 2;
	}

	public static final class FontAlign
	{
		public static final int LEFT = 0;
		public static final int RIGHT = 1;
		public static final int CENTER = 2;
		public static final int FULL = 3;
		public static final int TEXT_AUTO_SCROLL = 6;
	}

	/**
	 * Sets both ids in one locked block, so a name lookup never pairs a new zone with the old
	 * channel.
	 */
	public static final void setCurrentChannel(char zoneID, char channelID)
	{
		// Locks the class, not the ZONES array that setZones replaces, so every caller shares one
		// lock.
		synchronized (RadioConstants.class)
		{
			ZONE_ID = zoneID;
			CHANNEL_ID = channelID;
		}
	}

	/**
	 * Stores the caller's array itself, not a copy, so later changes to its elements are seen by
	 * the lookups.
	 */
	public static final void setZones(Zone[] zones)
	{
		synchronized (RadioConstants.class)
		{
			ZONES = zones;
		}
	}

	public static final String getZoneName()
	{
		synchronized (RadioConstants.class)
		{
			// Returns the first zone whose id equals ZONE_ID; with zones 1 and 2 and ZONE_ID 2,
			// the second zone's name comes back.
			for (int i = 0; i < ZONES.length; i++)
				if (RadioConstants.ZONE_ID == ZONES[i].id)
					return ZONES[i].name;

			return "";
		}
	}

	public static final Zone[] getZones()
	{
		synchronized (RadioConstants.class)
		{
			// The copy stops callers from replacing entries in ZONES, though the Zone objects
			// themselves are shared.
			Zone[] z = new Zone[ZONES.length];
			System.arraycopy(ZONES, 0, z, 0, z.length);

			return z;
		}
	}

	public static final String getChannelName()
	{
		synchronized (RadioConstants.class)
		{
			// Checks every zone with id ZONE_ID for a channel whose id is CHANNEL_ID; a matching
			// zone with no matching channel falls through to later zones and finally to "".
			for (int i = 0; i < ZONES.length; i++)
				if (RadioConstants.ZONE_ID == ZONES[i].id)
					for (Channel c : ZONES[i].channels)
						if (c.id == RadioConstants.CHANNEL_ID)
							return c.name;

			return "";
		}
	}

	public class PressButtonInfo
	{
		public final class PUI_ID
		{
			public static final short ON_OFF = 0;
			public static final short PTT = 1;

			public static final short VOLUME_UP = 80;
			public static final short VOLUME_DOWN = 81;
			public static final short CHANNEL_UP = 82;
			public static final short CHANNEL_DOWN = 83;

			public static final short OK_SELECT = 85;

			public static final short LEFT_ARROW = 128;
			public static final short BACK_HOME = 129;
			public static final short RIGHT_ARROW = 130;

			public static final short MENU = 139;

			public static final short RADIO_PROG_1 = 160;
			public static final short RADIO_PROG_2 = 161;
			public static final short RADIO_PROG_3 = 162;
			public static final short RADIO_PROG_4 = 163;
		}

		public final class PUI_STATE
		{
			public static final byte RELEASE = 0;
			public static final byte PRESS = 1;
			public static final byte SHORT_PRESS = 2;
			public static final byte LONG_PRESS = 3;
		}
	}
}
