/*
 * Plays incoming audio packets through an audio player and reports call start and end to an
 * optional status listener. A data packet marks the stream active, is GSM-decoded when the
 * compression is OPENGSM, and is written to the player only while playback is allowed. An end
 * packet flushes and closes the player, fires callEnding and clears the stream timestamp. The next
 * data packet then fires callStarting again and reopens the player.
 */
package cti.turbovui.packet.listeners;

import audio.AudioOutputDeviceException;
import audio.IAudioPlayer;

import codec.abstraction.GSMCodec;
import codec.abstraction.SamplesWrapper;

import cti.turboview.packet.AudioStreamData;
import cti.turboview.packet.AudioStreamEnd;
import cti.turboview.protocol.data.AudioFormatCompression;

import java.util.logging.Level;
import java.util.logging.Logger;

import zaldaria.ReceivedPacketListener;
import zaldaria.TurboClient;

public class ReceivedAudioListener implements ReceivedPacketListener {

	public interface ICallStatusListener {
		void callStarting();

		void callEnding();
	}

	/**
	 * A stream counts as live for 3000 ms after the last data packet; see isReceivingAudio.
	 */
	private static final long STREAM_TIMEOUT_MS = 3000L; // 3s
	/**
	 * These two constants are used only to compare value fields when checking or choosing the
	 * compression.
	 */
	private static final AudioFormatCompression openGSM = AudioFormatCompression.OPENGSM();
	private static final AudioFormatCompression none = AudioFormatCompression.NONE();

	/**
	 * Audio player
	 */
	private final IAudioPlayer player;

	/** Received audio is dropped, not played, while this says no. */
	private final IPlayingAudioAllowed allowAudio;

	private final GSMCodec gsmCodec;


	/**
	 * A single holder that each decode fills; its bytes and length are read straight after
	 * decoding, so they describe only the latest packet.
	 */
	private final SamplesWrapper samplesWrapper;

	/**
	 * Zero means no stream is in progress. It is set on every data packet and cleared on stream
	 * end.
	 */
	private long lastReceivedAudio;
	private AudioFormatCompression compression;

	public ICallStatusListener callListener;

	public ReceivedAudioListener(IAudioPlayer player, IPlayingAudioAllowed allowAudio) {
		if (player == null)
			throw new NullPointerException("Audio player cannot be null");
		this.player = player;
		this.allowAudio = allowAudio;
		gsmCodec = new GSMCodec(16);
		samplesWrapper = new SamplesWrapper();
		compression = openGSM;
		lastReceivedAudio = 0L;

	}

	public void setCallStatusListener(ICallStatusListener statusListener) {
		this.callListener = statusListener;
	}

	/** Be aware that this method can indicate that audio stream was not ended and we still do not receive any more data. */
	public boolean isReceivingAudio() {
		long elapsedMS = System.currentTimeMillis() - lastReceivedAudio;
		// Example: with the last packet at t=1000, a check at t=3999 gives 2999 and returns true,
		// while one at t=4000 returns false. With the timestamp at 0, elapsed is huge, so the
		// result is false.
		return elapsedMS < STREAM_TIMEOUT_MS && elapsedMS > -1;
	}

	public void setAudioFormatCompression(AudioFormatCompression compression) {
		if (compression == null) {
			throw new NullPointerException("Compression cannot be null");
		} else if (compression.value != openGSM.value && compression.value != none.value) {
			throw new IllegalArgumentException("Unsupported format argument compression=" + compression.value);
		}

		this.compression = compression;
	}

	@Override
	public void onReceivedPacket(Object packet) {
		// The player is opened lazily for any packet, including right after a stream end closed
		// it. An open failure is only printed, and processing goes on.
		if (!player.isOpen()) {
			try {
				player.open();
			} catch (AudioOutputDeviceException e) {
				e.printStackTrace();
			}
		}

		if (packet instanceof AudioStreamData) {
			// Callback for call staring event
			if (lastReceivedAudio == 0 && callListener != null) {
				callListener.callStarting();
			}
			lastReceivedAudio = System.currentTimeMillis();

			// Process audio packet
			AudioStreamData data = (AudioStreamData) packet;
			byte[] bytes = data.data;
			int offset = 0, length = bytes.length;
			// For OPENGSM the decoded samples replace the raw payload. With NONE the payload is
			// written as received, from offset 0.
			if (compression.value == openGSM.value) {
				gsmCodec.decodeAndConvertToBytes(bytes, bytes.length, samplesWrapper);
				length = samplesWrapper.length;
				bytes = samplesWrapper.bytes;
			}
			try {
				// When playback is not allowed the packet is dropped, but the timestamp above was
				// already updated, so the stream still counts as live.
				if (allowAudio.isAllowedToPlayAudio())
					player.write(bytes, offset, length);
			} catch (AudioOutputDeviceException e) {
				e.printStackTrace();
			}
		} else if (packet instanceof AudioStreamEnd) {
			try {
				player.flush();
				player.close();
			} catch (AudioOutputDeviceException ex) {
				Logger.getLogger(TurboClient.class.getName()).log(Level.SEVERE, null, ex);
			}
			// Callback for call ending event
			if (this.callListener != null) {
				this.callListener.callEnding();
			}
			// Reset even when close throws, so the next stream raises callStarting.
			lastReceivedAudio = 0L;
		}
	}
}
