/*
 * Runs the app options screen: microphone processing switches, a media volume slider with
 * remember-volume and vibrate-on-receive switches, and a dialog that picks which hardware keys act
 * as push-to-talk. Settings are read from the application object when the view is created, and
 * each change is written straight back. The checkboxes rebuild RecordSettings or VolumeSettings
 * from the whole current UI, the slider sets the music stream volume and plays a sound, and each
 * tick in the key dialog rewrites the full key list. initUI sets the widgets' starting state
 * before it attaches listeners, and it hides controls the recorder cannot support.
 */
package com.quamezo.turbovuiptt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import audio.IAudioRecorder;
import audio.RecorderCapabilities;

import com.quamezo.turbovuiptt.settings.PTTSettings;
import com.quamezo.turbovuiptt.settings.RecordSettings;
import com.quamezo.turbovuiptt.settings.VolumeSettings;

import java.util.ArrayList;
import java.util.List;

import zaldaria.TurboClient;

public class AppOptionsSettingsFragment extends Fragment {

	private TurboVUiApplication application;
	/**
	 * Assigned in onCreateView; the listeners read these widgets, so they must exist before initUI
	 * attaches the listeners.
	 */
	CheckBox chkAGC;
	CheckBox chkNoiseSuppress;
	CheckBox chkRememberVolume;
	CheckBox chkVibrateOnRx;
	SeekBar sldVolume;
	Dialog dialogHardwarePTT;
	/**
	 * Plays the raw ptt sound after a volume change. It is created with each view and released in
	 * onDestroyView.
	 */
	private MediaPlayer volumeChangePlayer;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		
		application = (TurboVUiApplication) getActivity().getApplication();
		volumeChangePlayer = MediaPlayer.create(application, R.raw.ptt);
		
		View view = inflater.inflate(R.layout.app_options_settings_fragment, container, false);
		
		chkAGC = (CheckBox) view.findViewById(R.id.chkAGC);
		chkNoiseSuppress = (CheckBox) view.findViewById(R.id.chkNoiseSuppression);
		chkVibrateOnRx = (CheckBox) view.findViewById(R.id.chkVibrateOnRx);
		sldVolume = (SeekBar) view.findViewById(R.id.sldVolume);
		chkRememberVolume = (CheckBox) view.findViewById(R.id.chkRememberVolume);
		
		Context context = getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String title = getString(R.string.ptt_keys_dialog_title);
		builder.setTitle(title);
		
		// The tick state is read from storage only once, here; after that isCheckedArray holds the
		// dialog's selection and the click listener keeps it current.
		final PTTSettings pttSettings = application.readPTTSettings();

		// allKeys, allKeysNames and isCheckedArray share indexes, so item "which" in the dialog is
		// allKeys[which].
		final int[] allKeys = getAllKeys();
		String[] allKeysNames = new String[allKeys.length];
		final boolean[] isCheckedArray = new boolean[allKeys.length];
		for(int i = 0; i < allKeys.length; i++)
		{
			int key = allKeys[i];
			allKeysNames[i] = getPTTName(key);
			isCheckedArray[i] = pttSettings.isPTTKeycode(key);
		}
		builder.setMultiChoiceItems(allKeysNames, isCheckedArray, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				
				// The list view updates its own tick; this array is the fragment's copy, used to
				// rebuild the whole selection.
				isCheckedArray[which] = isChecked;
				
				// The full key set is rebuilt on each click, in allKeys order, instead of adding
				// or removing one key. Example: ticks on volume down and camera store
				// {VOLUME_DOWN, CAMERA}; clearing both stores an empty array.
				List<Integer> pttKeys = new ArrayList<Integer>();
				for(int i = 0; i < isCheckedArray.length; i++)
				{
					if(isCheckedArray[i] == true)
						pttKeys.add(allKeys[i]);
				}
				
				int[] keys = new int[pttKeys.size()];
				for(int i = 0; i < keys.length; i++)
					keys[i] = pttKeys.get(i);
				
				PTTSettings pttSettings = new PTTSettings(keys);
				application.writePTTSettings(pttSettings);
			}
		});
		
		dialogHardwarePTT = builder.create();
		dialogHardwarePTT.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
		
		Button button = (Button) view.findViewById(R.id.btnHardwarePTTConfig);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogHardwarePTT.show();
			}
		});

		initUI(view);
		return view;
	}
	
	/**
	 * Fixed set of candidate keys. Any key added here also needs a case in getPTTName, which
	 * throws for codes it does not know.
	 */
	private int[] getAllKeys()
	{
		int[] allPossible = new int[] { KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_CAMERA };
		return allPossible;
	}
	
	/**
	 * Maps a keycode to its localized label and throws IllegalArgumentException for any code
	 * outside the three known keys.
	 */
	private String getPTTName(int keycode)
	{
		String keyName = "";
		switch(keycode)
		{
		case KeyEvent.KEYCODE_CAMERA:
			keyName = getString(R.string.camera);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			keyName = getString(R.string.volume_down);
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			keyName = getString(R.string.volume_up);
			break;
		default:
			throw new IllegalArgumentException("Unrecognized keycode " + keycode);
		}
		
		return keyName;
	}

	@Override
	public void onPause() {
		// Closes the key dialog so it does not stay open once the fragment is paused.
		dialogHardwarePTT.dismiss();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Releases the player made in onCreateView; a recreated view makes a new one.
		volumeChangePlayer.release();
		super.onDestroyView();
	}
	
	private void setVolume(int volume)
	{
		AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		// Progress is used directly as the stream index. This works because initUI set the slider
		// max to the stream's max volume. Flag 0 means no system volume UI is shown.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}
	
	private final SeekBar.OnSeekBarChangeListener volumeBarListener = new SeekBar.OnSeekBarChangeListener() {
		
		// Runs only when the user lets go, so the volume set, the save and the sound happen once
		// per drag. setVolume must come first because the saved level is read back from
		// AudioManager.
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			setVolume(seekBar.getProgress());
			writeVolumeSettings();
			volumeChangePlayer.start();
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			
		}
	};
	
	private void writeVolumeSettings()
	{
		VolumeSettings volSettings = createVolumeSettingsFromUI();
		application.writeVolumeSettings(volSettings);
	}
	
	/**
	 * When remember-volume is off, the level is stored as 0; otherwise the current music stream
	 * level, scaled to 0..1, is stored. The vibrate flag is stored in both cases.
	 */
	private VolumeSettings createVolumeSettingsFromUI()
	{
		boolean setVolume = chkRememberVolume.isChecked();
		boolean vibrateOnRX = chkVibrateOnRx.isChecked();
		VolumeSettings result = null;
		if(setVolume == false)
		{
			result = new VolumeSettings(false, 0d, vibrateOnRX);
		}
		else
		{
			double vol = getNormalizedVolume();
			result = new VolumeSettings(setVolume, vol, vibrateOnRX);
		}
		return result;
	}
	
	private void writeRecordSettings()
	{
		RecordSettings recSettings = createRecordSettingsFromUI();
		application.writeRecordSettings(recSettings);
	}
	
	private RecordSettings createRecordSettingsFromUI()
	{
		boolean noiseSuppression = chkNoiseSuppress.isChecked();
		boolean AGC = chkAGC.isChecked();
		RecordSettings settings = new RecordSettings(noiseSuppression, AGC);
		return settings;
	}
	
	private final CompoundButton.OnCheckedChangeListener agcCheckChanged = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			writeRecordSettings();
		}
	};
	
	private final CompoundButton.OnCheckedChangeListener noiseSuppressionCheckChanged = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			writeRecordSettings();
		}
	};
	
	private final CompoundButton.OnCheckedChangeListener onRememberVolumeChanged = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			writeVolumeSettings();
		}
	};
	
	private final CompoundButton.OnCheckedChangeListener onVibrateOnRx = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			writeVolumeSettings();
		}
	};
	
	private double getNormalizedVolume()
	{
		AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
		// Example: level 9 of max 15 gives 0.6. The double cast avoids integer division, which
		// would give 0 for any level below max.
		double normalizedVolume = ((double)curVolume)/maxVolume;
		return normalizedVolume;
	}
	
	private void initUI(View view)
	{
		RecordSettings settings = application.readRecordSettings();

		VolumeSettings volSettings = application.readVolumeSettings();
		AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
		
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
		
		// The slider covers the stream's own index range, 0 to max, so its progress maps to a
		// volume index with no scaling. Max is set first because setProgress clamps to the current
		// max.
		sldVolume.setMax(maxVolume);
		sldVolume.setProgress(curVolume);
		
		// Starting states are set before any listener is attached, so loading them writes nothing
		// back to storage.
		chkRememberVolume.setChecked(volSettings.isVolumeSetOnBoot());
		chkVibrateOnRx.setChecked(volSettings.isVibrateOnReceiveCall());
		chkAGC.setChecked(settings.isAGCEnabled());
		chkNoiseSuppress.setChecked(settings.isNoiseSuppressionEnabled());
		
		chkRememberVolume.setOnCheckedChangeListener(onRememberVolumeChanged);
		sldVolume.setOnSeekBarChangeListener(volumeBarListener);
		chkVibrateOnRx.setOnCheckedChangeListener(onVibrateOnRx);
		chkAGC.setOnCheckedChangeListener(agcCheckChanged);
		chkNoiseSuppress.setOnCheckedChangeListener(noiseSuppressionCheckChanged);
		
		// Visibility follows the recorder's capabilities. AGC is hidden when unsupported. The
		// noise switch is hidden only when neither echo cancellation nor noise suppression exists.
		// The section header is hidden when all three are missing.
		TurboClient client = application.getClient();
		IAudioRecorder recorder = client.getAudioRecorder();
		RecorderCapabilities caps = recorder.getCapabilities();
		if(caps.agc == false)
			chkAGC.setVisibility(View.GONE);
		
		if(caps.echoCancelation == false && caps.noiseSuppression == false)
			chkNoiseSuppress.setVisibility(View.GONE);
		
		TextView lblRecordHeader = (TextView) view.findViewById(R.id.lblRecordHeader);
		if(caps.agc == false && caps.echoCancelation == false && caps.noiseSuppression == false)
			lblRecordHeader.setVisibility(View.GONE);
		
	}
}
