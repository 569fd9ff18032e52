/*
 * Wraps a platform automatic gain control effect. It rejects null and switches the effect on
 * during construction, so every new wrapper starts enabled and callers never need to enable it
 * first.
 */
package com.quamezo.audio;

import android.annotation.TargetApi;
import android.media.audiofx.AutomaticGainControl;

import audio.IAGCControl;

public class AGCControl implements IAGCControl {

	private final AutomaticGainControl control;
	
	public AGCControl(AutomaticGainControl control) {
		if(control ==null)
			throw new NullPointerException("Control cannot be null");
		this.control = control;	
		setEnabled(true);
	}
	
	@Override
	@TargetApi(16)
	public void setEnabled(boolean value)
	{
		this.control.setEnabled(value);
	}
	
	@Override
	public void release() {
		this.control.release();
	}
}
