package com.quamezo.turbovuiptt.settings;

/**
 *These are the settings for setting/restoring the volume of a device.
 *These can also be utilized to vibrate a device upon receiving a call.
 */
public class VolumeSettings {
	
	private final boolean isVolumeSetOnBoot;
	private final double normalizedVolume;
	private final boolean vibrateOnReceiveCall;
	
	
	/**
	 * Default: do not set volume at boot, volume 0.0, vibrate on incoming call.
	 */
	public VolumeSettings() {
		this(false, 0.0d, true);
	}
	
	/**
	 * The normalized volume is not range-checked here.
	 */
	public VolumeSettings(boolean setVolumeOnBoot, double normalizedVolume, boolean vibrateOnRxCall) {
		this.isVolumeSetOnBoot = setVolumeOnBoot;
		this.normalizedVolume = normalizedVolume;
		this.vibrateOnReceiveCall = vibrateOnRxCall;
	}
	
	/**
	 * The volume that will be used during boot time.
	 * 
	 * See isVolumeSetOnBoot() to know if this volume will be set at boot time or not.
	 * @return Normalized volume to set at boot time
	 */
	public double getNormalizedVolume() {
		return normalizedVolume;
	}
	
	/**
	 * When the application boots up, this is whether or not it should
	 * set the volume automatically.
	 * 
	 * @return True if the volume should be set at boot time
	 */
	public boolean isVolumeSetOnBoot() {
		return isVolumeSetOnBoot;
	}
	
    public boolean isVibrateOnReceiveCall() {
        return vibrateOnReceiveCall;
    }
}
