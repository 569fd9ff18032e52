package com.quamezo.turbovuiptt.settings;

/**
 * A holder for keys and constraints that deal with Settings population
 */
public class SettingsConstants {
	/**
	 * Key used to read/write the settings from Android Preferences for the App.
	 */
	public static final String AppSettingsKey = "settings";
	/**
	 * Key used to read/write the settings from Android Preferences for the PTT Settings.
	 */
	public static final String PTTSettingsKey = "ptt_settings";
	/**
	 * Key used to read/write the settings from Android Preferences for the audio recording.
	 */
	public static final String RecordSettingsKey = "record_settings";
	/**
	 * Key used to read/write the settings from Android Preferences for the volume settings.
	 */
	public static final String VolumeSettingsKey = "volume_settings";
}
