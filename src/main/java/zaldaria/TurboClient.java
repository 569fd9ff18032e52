/*
 * Ties a TurboSocket to login state, a user list, text history and two-way audio. The constructor
 * registers packet listeners on the socket by packet class; connect opens the socket and starts a
 * HeartbeatRepeater, which is given connectRunnable and disconnectRunnable to tell
 * IConnectionListeners about changes. Login state is lastReply, set by LoginReplyListener and
 * needed by startSendingAudio. Outgoing audio flows from AudioInputThread through
 * AudioDataReadyListener into sendAudio, which GSM-encodes each chunk and writes it tagged with
 * sourceAudioID; stopSendingAudio writes the end packet. Most send methods ignore write failures,
 * while ping passes them to its caller.
 */
package zaldaria;

import audio.AudioInputDeviceException;
import audio.AudioInputThread;
import audio.IAudioInputReadyListener;
import audio.IAudioPlayer;
import audio.IAudioRecorder;

import codec.abstraction.GSMCodec;
import codec.abstraction.ICodec;

import cti.turboview.packet.AckTextMsg;
import cti.turboview.packet.AudioStreamBegin;
import cti.turboview.packet.AudioStreamData;
import cti.turboview.packet.AudioStreamEnd;
import cti.turboview.packet.CompletePacket;
import cti.turboview.packet.LoginReplyMsg;
import cti.turboview.packet.OnSendTextMsg;
import cti.turboview.packet.PacketHelper;
import cti.turboview.packet.ReceiveTextMsg;
import cti.turboview.packet.UserAvailabilityStruct;
import cti.turboview.packet.UserStatusChangeMsg;
import cti.turboview.packet.enums.ClientMode;
import cti.turboview.packet.enums.LoginReply;
import cti.turboview.protocol.data.AudioFormatCompression;
import cti.turboview.protocol.data.AudioID;
import cti.turboview.protocol.data.PCMAudioFormat;
import cti.turboview.protocol.data.User;
import cti.turboview.textmessaging.TextHistoryInMemory;
import cti.turboview.util.HeartbeatRepeater;
import cti.turbovui.packet.listeners.IPlayingAudioAllowed;
import cti.turbovui.packet.listeners.ReceivedAudioListener;
import cti.turbovui.packet.listeners.TextMessageHistoryAckListener;
import cti.turbovui.packet.listeners.TextMessageHistoryOnSendListener;
import cti.turbovui.packet.listeners.TextMessageHistoryReceivedListener;
import cti.turbovui.packet.listeners.UserUpdateListener;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TurboClient {

	/**
	 * Given to the HeartbeatRepeater as its connect action; it only notifies listeners and does
	 * not clear state.
	 */
	private final Runnable connectRunnable = new Runnable() {

		public void run() {
			fireConnectEvent(true);
		}
	};
	/**
	 * Disconnect action for the HeartbeatRepeater: closes the socket and ignores errors, then
	 * notifies listeners. fireConnectEvent(false) clears the session state a second time.
	 */
	private final Runnable disconnectRunnable = new Runnable() {

		public void run() {
			try {
				disconnect();
			} catch (IOException ex) {

			}
			fireConnectEvent(false);
		}
	};
	/**
	 * Registered for UserStatusChangeMsg next to UserUpdateListener, so both run for each such
	 * packet; the cast fails if it is registered for any other class.
	 */
	private final ReceivedPacketListener statusListener = new ReceivedPacketListener() {

		public void onReceivedPacket(Object evt) {
			UserStatusChangeMsg msg = (UserStatusChangeMsg) evt;
			UserAvailabilityStruct[] statuses = msg.status;
			for (UserAvailabilityStruct s : statuses) {
				userManager.updateUser(s);
			}
		}
	};
	private final TurboSocket socket;
	/**
	 * Starts as an unknown id and is sent with every login request; a successful login reply
	 * replaces it with the server's user.
	 */
	private User userSessionID = User.createUnknownId();
	private final UserManager userManager;
	private final TextHistoryInMemory textHistory;
	private final PacketHelper packetHelper;
	/**
	 * Written on the thread that receives packets and read by callers; readers copy it to a local
	 * once, so the null check and its later use see the same reply.
	 */
	private volatile LoginReplyMsg lastReply;
	private final IAudioPlayer audioPlayer;
	private final IAudioRecorder recorder;
	private final HeartbeatRepeater pinger;
	private PCMAudioFormat audioFormat;
	private AudioInputThread audioInputThread;
	private ICodec codec;
	/**
	 * Tags outgoing stream packets; startSendingAudio replaces it and requestToSendAudio advances
	 * its sourceStreamID.
	 */
	private AudioID sourceAudioID;
	/**
	 * Guarded by its own monitor; fireConnectEvent works on a copy.
	 */
	private final List<IConnectionListener> disconnectListeners;
	private final ReceivedAudioListener receivedAudioListener;

	public TurboClient(TurboSocket socket, IDeviceDetails details, IAudioPlayer audioPlayer, IAudioRecorder recorder, IPlayingAudioAllowed playingAudioAllowed) {
		audio.PCMAudioFormat fmt = recorder.getFormat();

		// The codec follows the recorder's sample size in bits.
		this.codec = new GSMCodec(fmt.getBits());

		this.userManager = new UserManager();
		this.socket = socket;

		this.textHistory = new TextHistoryInMemory();
		this.packetHelper = new PacketHelper(details);

		this.audioPlayer = audioPlayer;
		this.recorder = recorder;
		this.pinger = new HeartbeatRepeater(this, disconnectRunnable, connectRunnable);

		// Fixed format sent in every AudioStreamBegin; it is not taken from the recorder's format.
		this.audioFormat = new PCMAudioFormat((char) 11025, (char) 16, AudioFormatCompression.OPENGSM());

		this.audioInputThread = new AudioInputThread(this.recorder);
		this.audioInputThread.addAudioReadyListener(new AudioDataReadyListener(this));

		this.sourceAudioID = new AudioID();
		this.disconnectListeners = new ArrayList<>();

		this.receivedAudioListener = new ReceivedAudioListener(audioPlayer, playingAudioAllowed);

		// Runs last because the listeners use userManager, textHistory and receivedAudioListener,
		// which must already be set.
		addListeners();
	}

	public void addCallListener(ReceivedAudioListener.ICallStatusListener l) {
		receivedAudioListener.setCallStatusListener(l);
	}

	public boolean isReceivingAudio() {
		return receivedAudioListener.isReceivingAudio();
	}

	public IAudioRecorder getAudioRecorder() {
		return this.recorder;
	}

	public void addDisconnectListener(IConnectionListener listener) {
		synchronized (disconnectListeners) {
			disconnectListeners.add(listener);
		}
	}

	public boolean removeDisconnectListener(IConnectionListener listener) {
		synchronized (disconnectListeners) {
			return disconnectListeners.remove(listener);
		}
	}

	private void clearConnectState() {
		// Drops the login reply, cached users and text history, so isLoggedIn is false until a new
		// successful reply arrives.
		lastReply = null;
		textHistory.clear();
		userManager.clear();
	}

	private void fireConnectEvent(boolean connectEvent) {
		
		// Only a disconnect clears state; a connect event leaves it alone.
		if(!connectEvent){
			clearConnectState(); 
		}
		
		List<IConnectionListener> cpy;
		synchronized (disconnectListeners) {
			// The listeners are called from a copy, without holding the lock, so a listener can
			// add or remove itself during the callback without a ConcurrentModificationException.
			cpy = new ArrayList<>(disconnectListeners);
		}

		for (IConnectionListener e : cpy) {
			if (connectEvent) {
				e.onConnect(this);
			} else {
				e.onDisconnect(this);
			}
		}

	}

	public void addAnyPacketListener(IAnyPacketListener listener) {
		socket.addAnyPacketListener(listener);
	}

	public boolean removeAnyPacketListener(IAnyPacketListener listener) {
		return socket.removeAnyPacketListener(listener);
	}

	public boolean isPlayingAudio() {
		return audioPlayer.isOpen();
	}

	public IAudioPlayer getAudioPlayer() {
		return this.audioPlayer;
	}

	public boolean isLoggedIn() {
		LoginReplyMsg reply = lastReply;
		// Compares raw A_value codes; both SUCCESS and SUCCESS_TRIAL count as logged in.
		return reply != null && (reply.response.A_value == LoginReply.SUCCESS().A_value
				|| reply.response.A_value == LoginReply.SUCCESS_TRIAL().A_value);
	}

	public TextHistoryInMemory getTextHistory() {
		return textHistory;
	}

	public UserManager getUserManager() {
		return userManager;
	}

	private void addListeners() {
		addReceivedPacketListener(receivedAudioListener, AudioStreamBegin.class, AudioStreamData.class, AudioStreamEnd.class);

		addReceivedPacketListener(new LoginReplyListener(this), LoginReplyMsg.class);

		addReceivedPacketListener(new UserUpdateListener(userManager), UserStatusChangeMsg.class);
		addReceivedPacketListener(new TextMessageHistoryReceivedListener(textHistory), ReceiveTextMsg.class);
		addReceivedPacketListener(new TextMessageHistoryOnSendListener(textHistory), OnSendTextMsg.class);
		addReceivedPacketListener(new TextMessageHistoryAckListener(textHistory), AckTextMsg.class);
		// A second listener for UserStatusChangeMsg; the socket gets both registrations.
		addReceivedPacketListener(statusListener, UserStatusChangeMsg.class);
	}

	public void connect(SocketAddress addr) throws IOException {
		if (addr == null) {
			throw new NullPointerException("Socket address cannot be null.");
		}
		socket.connect(addr);
		// The heartbeat starts only after socket.connect returns; if connect throws, the pinger is
		// not started.
		pinger.start();
	}

	public void connect(String ip, int port) throws IOException {
		connect(new InetSocketAddress(ip, port));
	}

	public void disconnect() throws IOException {
		// State is cleared before the socket closes, even if the close then throws.
		clearConnectState();
		socket.disconnect();
	}

	public void login(String strUser, String strpass, int major, int minor) {
		// The reply comes later through LoginReplyListener; because write errors are ignored, a
		// lost request shows only as no reply.
		CompletePacket p = packetHelper.constructLoginRequest(strUser, strpass, major, minor, userSessionID);
		try {
			socket.write(p);
		} catch (IOException ex) {
		}
	}

	public void setClientMode(ClientMode type) {
		CompletePacket p = packetHelper.constructSetClientMode(type);
		try {
			socket.write(p);
		} catch (IOException ex) {
		}

		long backgroundDisconnectTimeoutMinutes = 15;
		long backgroundPingFrequencyMinutes = 10;
		// IOSVoipOnly gets a 15 × 60000 = 900000 ms timeout and pings every 10 × 60000 = 600000
		// ms; Normal uses 10000 ms and 3000 ms.
		long millisInMinutes = 1000 * 60;

		long foregroundDisconnectTimeoutMS = 10 * 1000;
		long foregroundPingFrequencyMS = 3 * 1000;

		if (type.equals(ClientMode.Normal())) {
			pinger.setDisconnectTimeout(foregroundDisconnectTimeoutMS);
			pinger.setPingFrequency(foregroundPingFrequencyMS);
		} else if (type.equals(ClientMode.IOSVoipOnly())) {
			pinger.setDisconnectTimeout(backgroundDisconnectTimeoutMinutes * millisInMinutes);
			pinger.setPingFrequency(backgroundPingFrequencyMinutes * millisInMinutes);
		} else {
			// By this point the mode packet has already been written, so the exception comes after
			// the server was told.
			throw new IllegalArgumentException("Uhandled client mode type " + type.ID);
		}
	}

	public void sendAudio(byte[] buffer, int offset, int read, char index) {
		// Nothing is sent when the codec returns no bytes for this chunk.
		byte encodedBytes[] = codec.encode(buffer, offset, read);

		if (encodedBytes.length > 0) {
			// index is the chunk number from the input thread, narrowed to char, so it wraps
			// modulo 65536: 65537 becomes 1.
			CompletePacket packet = packetHelper.constructAudioData(sourceAudioID, index, encodedBytes);
			System.out.println("Sending audio: encoded length=" + encodedBytes.length + " index=" + (int) index);
			try {
				socket.write(packet);
			} catch (IOException ex) {
			}
		}
	}

	public void requestToSendAudio(User destinationUser) {
		CompletePacket p = packetHelper.constructRequestToSendAudio(destinationUser, sourceAudioID);
		// Each request advances sourceStreamID on the shared sourceAudioID, after the packet is
		// built.
		sourceAudioID.sourceStreamID++;
		try {
			socket.write(p);
		} catch (IOException ex) {
		}
	}

	public void sendTextMessage(User destinationUser, String message) {
		CompletePacket textPacket = packetHelper.constructSendTextMessage(destinationUser, message);
		try {
			socket.write(textPacket);
		} catch (IOException ex) {
		}
	}

	public void stopSendingAudio() {
		// Uses the current sourceAudioID, normally the one set by startSendingAudio; the end
		// packet is written before input stops.
		CompletePacket p = packetHelper.constructAudioStreamEnd(sourceAudioID);
		try {
			socket.write(p);
		} catch (IOException ex) {
		}
		try {
			audioInputThread.stop();
		} catch (AudioInputDeviceException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Unlike the other senders, this lets the caller see write failures.
	 */
	public void ping() throws IOException {
		CompletePacket pkt = packetHelper.constructPing();
		socket.write(pkt);
	}

	public void addReceivedPacketListener(ReceivedPacketListener listener, Class<?>... c) {
		if (listener == null) {
			throw new NullPointerException("Listener cannot be null");
		}

		if (c == null) {
			throw new NullPointerException("Classes cannot be null");
		}

		// All classes are checked before any are registered, so one null entry leaves no partial
		// registration.
		for (int i = 0; i < c.length; ++i) {
			if (c[i] == null) {
				throw new NullPointerException("No null class can be registered with listener");
			}
		}

		for (int i = 0; i < c.length; ++i) {
			// Registration is per class, so one listener receives every listed packet type.
			socket.addReceivedPacketListener(c[i], listener);
		}
	}

	public void removeReceivedPacketListener(ReceivedPacketListener listener, Class<?>... c) {
		// Unlike add, this has no null checks; a null array or entry goes straight to the socket.
		for (int i = 0; i < c.length; ++i) {
			socket.removeReceivedPacketListener(c[i], listener);
		}
	}

	public void startSendingAudio(User toUser, AudioID id) {
		if (toUser == null) {
			throw new NullPointerException("User cannot be null");
		}

		if (id == null) {
			throw new NullPointerException("Audio id cannot be null");
		}

		// Without a successful login reply this does nothing. The begin packet announces id, the
		// ID that the data and end packets then carry.
		LoginReplyMsg reply = lastReply;
		if (reply != null) {
			// The begin packet carries the fixed audioFormat, the logged-in user from the reply as
			// sender, the target user and a final 0.
			CompletePacket beginAudio = packetHelper.constructAudioStreamBegin(audioFormat, id, reply.user, toUser, 0);
			// Replaced so that later sendAudio and stopSendingAudio calls tag packets with id.
			this.sourceAudioID = id;
			try {
				socket.write(beginAudio);
			} catch (IOException ex) {
			}
			try {
				// Input starts after the begin packet is written, so data follows it; if start
				// fails, the error is logged, but the begin packet has already gone out.
				audioInputThread.start();
			} catch (AudioInputDeviceException ex) {
				Logger.getLogger(TurboClient.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}

	/**
	 * Called by AudioInputThread for each chunk read, on that thread; passes the chunk to
	 * sendAudio with its index narrowed to char.
	 */
	static class AudioDataReadyListener implements IAudioInputReadyListener {

		TurboClient client;

		public AudioDataReadyListener(TurboClient client) {
			this.client = client;
		}

		public void onAudioInputReady(byte[] buffer, int offset, int read, int index) {
			client.sendAudio(buffer, offset, read, (char) index);
		}
	}

	static class LoginReplyListener implements ReceivedPacketListener {

		TurboClient client;

		public LoginReplyListener(TurboClient client) {
			this.client = client;
		}

		/**
		 * Only a successful reply is kept and replaces the session user, and it starts the Normal
		 * ping schedule so a lost gateway is noticed. Any other reply clears lastReply, which logs
		 * the client out.
		 */
		public void onReceivedPacket(Object packet) {
			LoginReplyMsg msg = (LoginReplyMsg) packet;

			if (msg.response.A_value == LoginReply.SUCCESS().A_value
					|| msg.response.A_value == LoginReply.SUCCESS_TRIAL().A_value) {
				client.lastReply = msg;
				client.userSessionID = msg.user;
				// Writes the Normal mode packet from inside the packet listener and sets the 10 s
				// timeout and 3 s ping interval.
				client.setClientMode(ClientMode.Normal());
			} else {
				client.lastReply = null;
			}

		}
	}

	/**
	 * Adds each received ReceiveTextMsg to the history it was given; the cast fails for any other
	 * packet class.
	 */
	static class TextMessageListener implements ReceivedPacketListener {

		private final TextHistoryInMemory textHistory;

		public TextMessageListener(TextHistoryInMemory textHistory) {
			this.textHistory = textHistory;
		}

		public void onReceivedPacket(Object evt) {
			ReceiveTextMsg msg = (ReceiveTextMsg) evt;
			textHistory.addTextMessage(msg);

		}
	}
}
