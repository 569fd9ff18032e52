/*
 * Wraps the platform acoustic echo canceler. It rejects null and enables the effect as soon as it
 * is built, so callers always get it already switched on. release frees the platform effect.
 */
package com.quamezo.audio;

import android.annotation.TargetApi;
import android.media.audiofx.AcousticEchoCanceler;

import audio.IEchoCancelationControl;

public class EchoCancelation implements IEchoCancelationControl
{
	private final AcousticEchoCanceler echoCancel;
	
	public EchoCancelation(AcousticEchoCanceler echoCancel) {
		if(echoCancel == null)
			throw new NullPointerException("Echo cancel cannot be null");
		this.echoCancel = echoCancel;
		setEnabled(true);
	}
	
	@Override
	@TargetApi(16)
	public void setEnabled(boolean value)
	{
		this.echoCancel.setEnabled(value);
	}
	
	@Override
	public void release() {
		this.echoCancel.release();
	}
}
