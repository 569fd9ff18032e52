package com.quamezo.audio;

import android.content.Context;
import android.telephony.TelephonyManager;

import cti.turbovui.packet.listeners.IPlayingAudioAllowed;

/**
 * Received audio may play only while the phone is not on a call.
 */
public class PlayingAudioAllowed implements IPlayingAudioAllowed {
	private final Context context;

	public PlayingAudioAllowed(Context context) {
		this.context = context;
	}

	@Override
	public boolean isAllowedToPlayAudio() {
		// Ringing and an active call both count as busy. Audio is allowed only in the idle state.
		TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return phoneMgr.getCallState() == TelephonyManager.CALL_STATE_IDLE;
	}
}
