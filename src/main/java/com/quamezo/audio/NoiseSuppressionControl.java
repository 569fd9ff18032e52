/*
 * Wraps the platform noise suppressor. It rejects null and enables the effect during construction,
 * so it starts switched on. setEnabled turns it on or off later, and release frees the underlying
 * platform effect.
 */
package com.quamezo.audio;

import android.annotation.TargetApi;
import android.media.audiofx.NoiseSuppressor;

import audio.INoiseSuppressionControl;

public class NoiseSuppressionControl implements INoiseSuppressionControl{

	private final NoiseSuppressor noiseSuppressor;

	public NoiseSuppressionControl(NoiseSuppressor noiseSuppressor) {
		if(noiseSuppressor == null)
			throw new NullPointerException("Noise suppressor cannot be null");

		this.noiseSuppressor = noiseSuppressor;
		setEnabled(true);
	}

	@Override
	@TargetApi(16)
	public void setEnabled(boolean value)
	{
		this.noiseSuppressor.setEnabled(value);
	}

	@Override
	public void release() {
		this.noiseSuppressor.release();		
	}

}
