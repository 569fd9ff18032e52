/*
 * Creates wrappers for the platform gain, echo and noise effects on a recorder's audio session.
 * Each method throws on a null recorder. It returns null below API 16, when the device does not
 * offer the effect, or when creation returns null. Otherwise the wrapper it returns has already
 * enabled the effect.
 */
package com.quamezo.audio;

import android.annotation.TargetApi;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import audio.IAGCControl;
import audio.IEchoCancelationControl;
import audio.INoiseSuppressionControl;

public class AudioControlFactory {

	@TargetApi(16)
	public static IAGCControl getAGCControl(AudioRecord track)
	{
		if(track == null)
			throw new NullPointerException("Track cannot be null");

		// This guard keeps the audiofx classes, which need API 16, from being touched on older
		// releases.
		if(Build.VERSION.SDK_INT<16)
			return null;
		if(AutomaticGainControl.isAvailable()){
			// The effect is bound to the recorder's session id, so it works on that recorder's
			// input.
			AutomaticGainControl control = AutomaticGainControl.create(track.getAudioSessionId());
			if(control!=null)
				return new AGCControl(control);
		}
		return null;		

	}

	@TargetApi(16)
	public static IEchoCancelationControl getEchoCancelationControl(AudioRecord track){
		if(track == null)
			throw new NullPointerException("Track cannot be null");

		if(Build.VERSION.SDK_INT<16)
			return null;
		if(AcousticEchoCanceler.isAvailable()){
			AcousticEchoCanceler control = AcousticEchoCanceler.create(track.getAudioSessionId());
			if(control!=null)
				return new EchoCancelation(control);			
		}
		return null;
	}


	@TargetApi(16)
	public static INoiseSuppressionControl getNoiseSupressorControl(AudioRecord track){
		if(track == null)
			throw new NullPointerException("Track cannot be null");

		if(Build.VERSION.SDK_INT<16)
			return null;
		if(NoiseSuppressor.isAvailable()){
			NoiseSuppressor control = NoiseSuppressor.create(track.getAudioSessionId());
			if(control!=null)
				return new NoiseSuppressionControl(control);			
		}
		return null;
	}	
}
