package com.quamezo.turbovuiptt;

import android.media.AudioManager;
import android.media.MediaRecorder;

import audio.PCMAudioFormat;

import com.quamezo.turbovuiptt.settings.VersionInfo;

public final class TurboVUiConstants {
	private TurboVUiConstants(){}
	
	/**
	 * Stream Type for the record stream
	 */
	public static final int RECORD_STREAM_TYPE = MediaRecorder.AudioSource.MIC;
	/**
	 * Stream Type for the playback stream
	 */
	public static final int PLAYBACK_STREAM_TYPE = AudioManager.STREAM_MUSIC;
		
	/**
	 * The default audio format to use. 1 channel, 11025Hz, 16bits
	 */
	public static final PCMAudioFormat DefaultAudioFormat = new PCMAudioFormat(11025, 1, 16);
	
	
	/**
	 * A version equal to the minimum counts as supported, and so does anything newer.
	 */
	public static boolean supportsVersion(VersionInfo version){
		return version.isLessThan(MINIMUM_GATEWAY_VERSION) == false;		
	}
	 
	/**
	 * This value is also used as the login version when no gateway version has been stored yet.
	 */
	public static final VersionInfo MINIMUM_GATEWAY_VERSION = new VersionInfo(5,0,3); 
	
}
