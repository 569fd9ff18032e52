/*
 * Builds the app's single push-to-talk client and manages its connection to one gateway at a time.
 * onCreate checks that the default PCM format works for both playback and recording, builds a
 * buffered player and a microphone recorder, and wraps them in a TurboClient. It then applies
 * stored volume and record settings, registers packet listeners and creates a ConnectManager.
 * connectToGateway marks the gateway as connecting and requests a socket, the connect callback
 * sends the login, and the login reply listener promotes the gateway to last-connected while
 * storing its server version and connect date. Gateway-name and radio-firmware packets then update
 * that stored entry, and a disconnect event reconnects to the last-connected gateway.
 */
package com.quamezo.turbovuiptt;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import audio.AudioInputDeviceException;
import audio.AudioOutputDeviceException;
import audio.BufferedAudioPlayer;
import audio.IAGCControl;
import audio.IAudioRecorder;
import audio.IEchoCancelationControl;
import audio.INoiseSuppressionControl;
import audio.PCMAudioFormat;

import com.quamezo.androidimpl.AndroidDeviceDetails;
import com.quamezo.audio.AndroidAudioPlayer;
import com.quamezo.audio.AndroidAudioRecorder;
import com.quamezo.audio.AndroidAudioUtil;
import com.quamezo.audio.PlayingAudioAllowed;
import com.quamezo.turbovuiptt.app.IRadioDisplayUpdate;
import com.quamezo.turbovuiptt.app.RadioDisplay;
import com.quamezo.turbovuiptt.settings.AppSettings;
import com.quamezo.turbovuiptt.settings.GatewayInfo;
import com.quamezo.turbovuiptt.settings.GatewaySettings;
import com.quamezo.turbovuiptt.settings.IPAddress;
import com.quamezo.turbovuiptt.settings.PTTSettings;
import com.quamezo.turbovuiptt.settings.RecordSettings;
import com.quamezo.turbovuiptt.settings.SettingsConstants;
import com.quamezo.turbovuiptt.settings.SettingsReader;
import com.quamezo.turbovuiptt.settings.SettingsWriter;
import com.quamezo.turbovuiptt.settings.VersionInfo;
import com.quamezo.turbovuiptt.settings.VolumeSettings;

import cti.turboview.packet.GatewayNameMsg;
import cti.turboview.packet.LoginReplyMsg;
import cti.turboview.packet.RadioDisplayMsg;
import cti.turboview.packet.RadioFirmwareVersMsg;
import cti.turboview.packet.enums.LoginReply;
import cti.turboview.protocol.data.FirmwareVersion;
import cti.turboview.protocol.data.User;
import cti.turbovui.packet.listeners.ReceivedAudioListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import protocol.TCPSocket;

import zaldaria.ConnectManager;
import zaldaria.IConnectCallback;
import zaldaria.IConnectionAttemptListener;
import zaldaria.IConnectionListener;
import zaldaria.IDeviceDetails;
import zaldaria.ReceivedPacketListener;
import zaldaria.TurboClient;
import zaldaria.TurboSocket;

public class TurboVUiApplication extends Application {
	/**
	 * Stays null when onCreate returns early on an unsupported format or when the player or
	 * recorder could not be built; connectManager stays null in the same cases.
	 */
	private TurboClient client;
	private User selectedUser;
	private IRadioDisplayUpdate radioDisplayUpdate;		
	/**
	 * One shared object that is updated in place, so display listeners always receive this same
	 * instance.
	 */
	private RadioDisplay lastRadioDisplayMsg = new RadioDisplay();
	private ConnectManager connectManager;
	/**
	 * Created in onCreate before the format check, so adding and removing listeners works even
	 * when no client exists.
	 */
	private List<IConnectionAttemptListener> connectionAttemptListeners;
	/**
	 * Set only by a successful login reply and then replaced each time its stored entry is
	 * rewritten, so it always matches the entry held in AppSettings.
	 */
	private GatewaySettings lastGatewayConnected;
	/**
	 * Set when a connect request is issued and cleared on a successful login or a disconnect; the
	 * connect callback retries only while its gateway still equals this one.
	 */
	private GatewaySettings connectingGateway;
		
	private final IConnectionListener disconnectListener = new IConnectionListener(){
		@Override
		public void onConnect(TurboClient client) {}
		
		// disconnectFromGateway clears connectingGateway, so it is reset to the last-connected
		// gateway before reconnecting. Unlike disconnect(), this path keeps lastGatewayConnected,
		// which is how it knows where to reconnect. If no login ever succeeded, nothing is
		// reconnected.
		public void onDisconnect(TurboClient client){
			disconnectFromGateway();
			
			GatewaySettings lastGW = getLastGatewayConnection();
			connectingGateway = lastGW;
			GatewaySettings connectingGW = connectingGateway;
			if(connectingGW != null){
				connectToGateway(connectingGW);
			}
		}		
	};
	
	private final ReceivedAudioListener.ICallStatusListener callListener = new ReceivedAudioListener.ICallStatusListener(){
		// Only the start of a received call is acted on; callEnding does nothing.
		public void callStarting(){
			onReceiveCallBegin();
		}

		@Override
		public void callEnding() {}		
	};
					
	private final ReceivedPacketListener radioDisplayListener = new ReceivedPacketListener(){
		public void onReceivedPacket(Object packet){
			// The cast holds because addListeners registers this listener for RadioDisplayMsg
			// only.
			RadioDisplayMsg radioDisplay = (RadioDisplayMsg)packet;
			updateLastRadioDisplayMessage(radioDisplay);
		}		
	};
	
	private final ReceivedPacketListener gatewayNameListener = new ReceivedPacketListener(){
		public void onReceivedPacket(Object packet){
			GatewayNameMsg nameMsg = (GatewayNameMsg)packet;
						
			AppSettings settings = readAppSettings();
			// This uses lastGatewayConnected, so a name is applied only after a successful login.
			GatewaySettings lastGW = lastGatewayConnected;
			if(lastGW == null){
				return;
			}

			GatewayInfo oldInfo = lastGW.getGatewayInfo();
			// When the reported name matches the stored one, nothing is written.
			if(oldInfo.getGatewayName().equals(nameMsg.name) == false){
				// GatewayInfo is rebuilt with only the name changed; the gateway version, radio
				// firmware and connect date are carried over.
				GatewayInfo newInfo = new GatewayInfo(nameMsg.name, oldInfo.getGatewayVersion(), oldInfo.getRadioFirmware(), oldInfo.getConnectDate());
				GatewaySettings newGateway = new GatewaySettings(lastGW.getGatewayAlias(), lastGW.getAddress(), lastGW.getUsername(), lastGW.getPassword(), newInfo); 
				// replaceGateway is given the current entry to find, which is why
				// lastGatewayConnected is moved to the new entry afterward: later name or firmware
				// updates need the entry that is now stored.
				settings.replaceGateway(lastGW, newGateway);
				writeAppSettings(settings);
				lastGatewayConnected = newGateway;
			}
		}
	};
	
	private final ReceivedPacketListener radioFirmwareListener = new ReceivedPacketListener(){
		public void onReceivedPacket(Object packet){
			RadioFirmwareVersMsg firmwareMsg = (RadioFirmwareVersMsg)packet;
			
			AppSettings settings = readAppSettings();
			FirmwareVersion firmware = firmwareMsg.version;
			// Builds a comparable version from the three firmware fields, so a report equal to the
			// stored firmware causes no write.
			VersionInfo radioVersion = new VersionInfo(firmware.major, firmware.minor, firmware.build);
			
			// As with the name, firmware reports are applied only after a successful login.
			GatewaySettings lastGW = lastGatewayConnected;
			if(lastGW == null){
				return;
			}
			
			GatewayInfo oldInfo = lastGW.getGatewayInfo();
			if(oldInfo.getRadioFirmware().equals(radioVersion) == false){
				GatewayInfo newInfo = new GatewayInfo(oldInfo.getGatewayName(), oldInfo.getGatewayVersion(), radioVersion, oldInfo.getConnectDate());				
				GatewaySettings newGateway = new GatewaySettings(lastGW.getGatewayAlias(), lastGW.getAddress(), lastGW.getUsername(), lastGW.getPassword(), newInfo);
				settings.replaceGateway(lastGW, newGateway);
				writeAppSettings(settings);
				lastGatewayConnected = newGateway;
			}
		}
	};
	    
    private final ReceivedPacketListener loginReplyListener = new ReceivedPacketListener(){
		public void onReceivedPacket(Object packet){
			LoginReplyMsg replyMsg = (LoginReplyMsg)packet;
			
			// A reply with no pending gateway, such as one arriving after a disconnect, is
			// ignored.
			GatewaySettings lastGW = connectingGateway;
			if(lastGW == null) return;
			
			// Runs for every reply, including refused logins, so the server version and connect
			// date are stored even when login fails. Only SUCCESS or SUCCESS_TRIAL then promote
			// the gateway.
			GatewaySettings savedGW = saveGatewayInfo(replyMsg, lastGW);
			// Replies are matched on the A_value field rather than on object identity. On any
			// other reply, connectingGateway stays set.
			if(replyMsg.response.A_value == LoginReply.SUCCESS().A_value || replyMsg.response.A_value == LoginReply.SUCCESS_TRIAL().A_value){
				lastGatewayConnected = savedGW; 
				connectingGateway = null;
			}			
		}
		
		// Replaces the stored gateway entry with one that carries the server version from the
		// reply and the current time as the connect date, and returns it. The name and radio
		// firmware are kept.
		private GatewaySettings saveGatewayInfo(LoginReplyMsg replyMsg, GatewaySettings lastGW){
			if(lastGW == null){
				throw new NullPointerException("saving gateway info, last gateway was null");
			}
			VersionInfo gwVersion = new VersionInfo(replyMsg.serverMajorVersion, replyMsg.serverMinorVersion, replyMsg.serverBuildVersion);
			
			GatewayInfo oldInfo = lastGW.getGatewayInfo();						
			// The connect date is the moment this reply is handled.
			GatewayInfo newInfo = new GatewayInfo(oldInfo.getGatewayName(), gwVersion, oldInfo.getRadioFirmware(), new Date());
			GatewaySettings newGateway = new GatewaySettings(lastGW.getGatewayAlias(), lastGW.getAddress(), lastGW.getUsername(), lastGW.getPassword(), newInfo);
			
			AppSettings settings = readAppSettings();
			settings.replaceGateway(lastGW, newGateway);
			
			writeAppSettings(settings);
			return newGateway;
		}
	};
	
	
	// The attempt to connect has been made, send login
    final private IConnectCallback connectCallback = new IConnectCallback() {
        @Override
        public void connectResult(boolean connectionSuccessful, SocketAddress address, Object userData) {
        	GatewaySettings gateway = (GatewaySettings)userData;
                	
        	if(connectionSuccessful) {
            	String userName = gateway.getUsername();
            	String password = gateway.getPassword();
            	VersionInfo info = TurboVUiConstants.MINIMUM_GATEWAY_VERSION;
            	VersionInfo storedInfo = gateway.getGatewayInfo().getGatewayVersion();
            	if(storedInfo.isEmpty() == false){
            		info = storedInfo;
            	}
	            client.login(userName, password, info.getMajor(), info.getMinor());
            }
            else if(gateway.equals(connectingGateway)) {
                connectManager.connectRequest(address, this, userData);
            }
            // Listeners hear about every attempt, successful or not, including each retry.
            fireConnectionAttempt(connectionSuccessful, address, userData);
        }
    };
			
	@Override
	public void onCreate(){
		// Set before the format check so getSelectedUser and the listener methods work even when
		// no client is built.
		selectedUser = User.createUnknownId();
		connectionAttemptListeners = new ArrayList<IConnectionAttemptListener>();
		
		// With an unsupported format the app runs without a client or connect manager.
		if(supportsDefaultAudioFormat() == false){
			return;
		}

		TCPSocket socket = new TCPSocket();
		TurboSocket turboSocket = new TurboSocket(socket);
		IDeviceDetails deviceDetails = new AndroidDeviceDetails(this);
				
				
		PCMAudioFormat format = TurboVUiConstants.DefaultAudioFormat;
				
		AndroidAudioPlayer audioPlayer;
		BufferedAudioPlayer bufferedAudioPlayer = null;
		
		try{
			// Plays on the music stream using the sample rate, channel count and bit depth of the
			// default format (11025 Hz, mono, 16-bit).
			audioPlayer = new AndroidAudioPlayer(AudioManager.STREAM_MUSIC, format.getSamples(), format.getChannels(), format.getBits());
			bufferedAudioPlayer = new BufferedAudioPlayer(audioPlayer, TurboVUiConstants.DefaultAudioFormat, 1.0);
		}
		catch(AudioOutputDeviceException ex){
			ex.printStackTrace();
		}
				
		AndroidAudioRecorder audioRecorder = createAudioRecorder(format);
		
		
		// The client is built only when both audio devices were created.
		if(audioRecorder != null && bufferedAudioPlayer != null){			
			client = new TurboClient(turboSocket, deviceDetails, bufferedAudioPlayer, audioRecorder, new PlayingAudioAllowed(this));
			
			processVolumeSettings();
			// Must run after the client exists, since it reads the recorder from the client.
			updateAudioRecorderForSettings(readRecordSettings());
			addListeners();
			
			connectManager = new ConnectManager(client);		
			// The connect manager and disconnect listener are attached only after the packet and
			// call listeners are in place.
			client.addDisconnectListener(disconnectListener);
		}		
	}
	
	void processVolumeSettings(){		
		VolumeSettings volumeSettings = readVolumeSettings();
		if(volumeSettings.isVolumeSetOnBoot()){
			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// The stored fraction is scaled to the device's maximum and truncated; for example,
			// 0.5 with a maximum of 15 gives 7. A result outside 0 to the maximum falls back to
			// the maximum.
			int volume = (int)(volumeSettings.getNormalizedVolume() * maxVolume);
			if(volume < 0 || volume > maxVolume){
				volume = maxVolume;
			}
			// Flags of 0 change the volume without showing any system volume UI.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		}
	}
	
	public boolean isReceivingAudio(){
		return client.isReceivingAudio();
	}
	
	/**
	 * Updates the AudioRecorder settings for the application
	 * @param settings
	 */
	public void updateAudioRecorderForSettings(RecordSettings settings){
		// Each control may be null when the recorder does not provide it; missing controls are
		// skipped.
		IAudioRecorder recorder = client.getAudioRecorder();
		
		IAGCControl agcControl = recorder.getAGCControl();
		INoiseSuppressionControl nsControl = recorder.getNoiseSuppressionControl();
		IEchoCancelationControl ecControl = recorder.getEchoCancelationControl();
		
		if(agcControl != null){
			agcControl.setEnabled(settings.isAGCEnabled());
		}
		if(nsControl != null){
			nsControl.setEnabled(settings.isNoiseSuppressionEnabled());
		}
		if(ecControl != null){
			ecControl.setEnabled(settings.isNoiseSuppressionEnabled());
		}
	}

	private AndroidAudioRecorder createAudioRecorder(PCMAudioFormat format){
		AndroidAudioRecorder audioRecorder = null;
		try{
			// The recorder's internal buffer holds 0.4 seconds of audio in the given format.
			int internalBufferSize = format.getBytesOfAudio(0.4);
			audioRecorder = new AndroidAudioRecorder(MediaRecorder.AudioSource.MIC, format, internalBufferSize);
		}
		catch(AudioInputDeviceException ex){
			ex.printStackTrace();
		}
		// Returns null when the input device cannot be opened, which onCreate treats as "no
		// client".
		return audioRecorder;
	}
	
	
	public void requestToSendAudio() {
		// Goes to the unknown-id user unless setSelectedUser was called since the last disconnect,
		// because every disconnect resets the selection.
		client.requestToSendAudio(selectedUser);
	}
	
	public void setSelectedUser(User user){
		selectedUser = user;
	}
	
	public User getSelectedUser(){
		return selectedUser;
	}
	
	public boolean supportsDefaultAudioFormat(){
		// Both directions must accept the format, since the client both plays and records it.
		return AndroidAudioUtil.isPlaybackFormatSupported(TurboVUiConstants.DefaultAudioFormat) &&
				AndroidAudioUtil.isRecordingFormatSupported(TurboVUiConstants.DefaultAudioFormat);
	}
	
	public void disconnect(){
		disconnectFromGateway();
		// Clearing this makes later name and firmware packets ignored, and leaves the disconnect
		// listener with no gateway to reconnect to if it fires.
		lastGatewayConnected = null;
	}
	
	/**
	 * Disconnects from the gateway
	 */
	private void disconnectFromGateway() {		
		try{
			client.disconnect();
		}
		catch(IOException ex){
			// A failed socket close is only logged; the state reset below still runs.
			ex.printStackTrace();
	    }
		selectedUser = User.createUnknownId();
    	// Passing null clears both display lines and notifies the display listener.
    	updateLastRadioDisplayMessage(null);
    	connectingGateway = null;	
	}
	
    /**
     * Tries to log onto the Gateway with the stored user/pass
     */
	public void connectToGateway(GatewaySettings settings) {
		if(settings == null){
			throw new NullPointerException("Gateway cannot be null");
		}
		
		IPAddress ipAddress = settings.getAddress();
		InetSocketAddress address = new InetSocketAddress(ipAddress.getAddress(), ipAddress.getPort());
		// Set before the request, so the connect callback's retry check and the login reply
		// listener both see this gateway.
		connectingGateway = settings;
		connectManager.connectRequest(address, connectCallback, settings);
	}
		
	private void addListeners(){
		// Each listener is registered for exactly the message class it casts to.
		client.addReceivedPacketListener(loginReplyListener, LoginReplyMsg.class);
		client.addReceivedPacketListener(radioFirmwareListener, RadioFirmwareVersMsg.class);
		client.addReceivedPacketListener(gatewayNameListener, GatewayNameMsg.class);
		client.addReceivedPacketListener(radioDisplayListener, RadioDisplayMsg.class);	
		
		client.addCallListener(callListener);
		
	}
		
	
	@SuppressWarnings("deprecation")
	public void onReceiveCallBegin(){		
		// Vibration only happens while the app is in the background; in the foreground a call
		// start does nothing here.
		if(ForegroundTracker.isInForeground() == false){
			VolumeSettings settings = readVolumeSettings();
			TelephonyManager phoneMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
			int phoneState = phoneMgr.getCallState();
			
			// Vibrate only if the phone is not on a call.
			if(settings.isVibrateOnReceiveCall() && phoneState == TelephonyManager.CALL_STATE_IDLE){				
				Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				// The pattern waits 0 ms, vibrates 400 ms, pauses 200 ms and vibrates 400 ms; -1
				// means it does not repeat.
				v.vibrate(new long[]{0, 400, 200, 400}, -1);
			}
		}		
	}

	private void updateLastRadioDisplayMessage(RadioDisplayMsg msg){
		if(msg == null){
			lastRadioDisplayMsg.bottomLine = null;
			lastRadioDisplayMsg.topLine = null;
		}
		else {				
			// Regions 0 and 1 both fill the top line and region 2 fills the bottom line. Any other
			// region changes nothing, but the listener is still notified.
			switch(msg.region){
				case 0:
				case 1: {
					lastRadioDisplayMsg.topLine = msg;
					break;
				}
				case 2: {
					lastRadioDisplayMsg.bottomLine = msg;
					break;
				}	
			}
		}
		
		if(this.radioDisplayUpdate != null){
			radioDisplayUpdate.onRadioDisplayUpdate(lastRadioDisplayMsg);
		}
	}
		
	public RadioDisplay getLastRadioDisplay(){
		return lastRadioDisplayMsg;
	}
	
	public void setRadioDisplayListener(IRadioDisplayUpdate listener){
		this.radioDisplayUpdate = listener;
	}	

	public void addConnectionAttemptListener(IConnectionAttemptListener listener){
		synchronized(connectionAttemptListeners){
			connectionAttemptListeners.add(listener);
		}
	}
	
	public boolean removeConnectionAttemptListener(IConnectionAttemptListener listener){
		synchronized(connectionAttemptListeners){
			return connectionAttemptListeners.remove(listener);
		}
	}
	
	private void fireConnectionAttempt(boolean connectionSuccessful, SocketAddress address, Object userData){
		IConnectionAttemptListener[] aryCopy;
		synchronized(connectionAttemptListeners){
			// Listeners are copied under the lock and called outside it, so a listener can add or
			// remove itself during notification without disturbing the loop.
			aryCopy = new IConnectionAttemptListener[connectionAttemptListeners.size()];
			connectionAttemptListeners.toArray(aryCopy);
		}
		
		for(IConnectionAttemptListener listener : aryCopy){
			listener.onConnectionAttempt(connectionSuccessful, address, userData);
		}
	}
	
	public GatewaySettings getLastGatewayConnection(){
		return lastGatewayConnected;
	}

	public GatewaySettings getConnectingGateway(){
		return connectingGateway;
	}

	public void writeVolumeSettings(VolumeSettings settings){
		// Each read and write builds a new reader or writer and stores under a key from
		// SettingsConstants, using this application as the context.
		SettingsWriter writer = new SettingsWriter();
		writer.writeSettings(settings, SettingsConstants.VolumeSettingsKey, this);
	}
	
	public VolumeSettings readVolumeSettings(){
		SettingsReader reader = new SettingsReader();
		VolumeSettings settings = reader.readSettings(this, SettingsConstants.VolumeSettingsKey, VolumeSettings.class);
		return settings;
	}
	
	public void writePTTSettings(PTTSettings settings){
		SettingsWriter writer = new SettingsWriter();
		writer.writeSettings(settings, SettingsConstants.PTTSettingsKey, this);
	}
		
	public void writeAppSettings(AppSettings settings){
		SettingsWriter writer = new SettingsWriter();
		writer.writeSettings(settings, SettingsConstants.AppSettingsKey, this);
	}
	
	public PTTSettings readPTTSettings(){
		SettingsReader reader = new SettingsReader();
		PTTSettings settings = reader.readSettings(this, SettingsConstants.PTTSettingsKey, PTTSettings.class);
		return settings;
	}
	
	public AppSettings readAppSettings(){
		SettingsReader reader = new SettingsReader();
		AppSettings appSettings = reader.readSettings(this, SettingsConstants.AppSettingsKey, AppSettings.class);
		return appSettings;
	}
	
	public void writeRecordSettings(RecordSettings settings){
		SettingsWriter writer = new SettingsWriter();
		writer.writeSettings(settings, SettingsConstants.RecordSettingsKey, this);
	}
	
	public RecordSettings readRecordSettings(){
		SettingsReader reader = new SettingsReader();
		RecordSettings settings = reader.readSettings(this, SettingsConstants.RecordSettingsKey, RecordSettings.class);
		return settings;
	}
	
	public TurboClient getClient(){
		return client;
	}	
}
