package com.quamezo.turbovuiptt.settings;

/**
 *These are the recording settings that are used when we send audio to
 *the TurboView API. Each device is capable of supporting different
 *audio recording settings, so the recording settings may need to be tweaked
 *to get the best audio.
 */
public class RecordSettings {
	
	private final boolean isNoiseSuppressionEnabled;
	private final boolean isAGCEnabled;
	
	/**
	 * Default: noise suppression on, automatic gain control off, since these may need tuning per
	 * device.
	 */
	public RecordSettings() {
		this(true, false);
	}
	
	public RecordSettings(boolean isNoiseSuppressionEnabled, boolean isAGCEnabled) {
		this.isNoiseSuppressionEnabled = isNoiseSuppressionEnabled;
		this.isAGCEnabled = isAGCEnabled;
	}
	
	/**
	 * Will the AGC (Automatic Gain Control) be used for recording audio.
	 * @return True if AGC should be utilized
	 */
	public boolean isAGCEnabled() {
		return isAGCEnabled;
	}
	
	/**
	 * Will noise suppression be used for audio recording
	 * @return True if noise suppression should be used
	 */
	public boolean isNoiseSuppressionEnabled() {
		return isNoiseSuppressionEnabled;
	}

}
