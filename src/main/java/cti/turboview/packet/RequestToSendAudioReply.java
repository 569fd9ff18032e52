/*
 * Carries the outcome of a request to send audio: a success flag, a 16-bit sample rate, the
 * direction, the target user and the audio ID, serialized in @Order sequence. The default
 * constructor gives failure, rate 0, the default direction and new User and AudioID objects.
 */
package cti.turboview.packet;

import cti.turboview.packet.enums.AUDIO_DIRECTION;
import cti.turboview.protocol.data.AudioID;
import cti.turboview.protocol.data.User;
import cti.turboview.serialization.Order;

public class RequestToSendAudioReply implements Packet {
	@Order(order=0)
	public boolean success;
	@Order(order=1)
	public char sampleRate;
	@Order(order=2)
	public AUDIO_DIRECTION audioDir;
	@Order(order=3)
	public User toUser;
	@Order(order=4)
	public AudioID audioID;
	
	public RequestToSendAudioReply() {
		this(false,(char)0, AUDIO_DIRECTION.DEFAULT(), new User(), new AudioID());
	}
	
	public RequestToSendAudioReply(boolean success, char sampleRate,
								   AUDIO_DIRECTION audioDir, User toUser, AudioID audioID) {
		this.success = success;
		this.sampleRate = sampleRate;
		this.audioDir = audioDir;
		this.toUser = toUser;
		this.audioID = audioID;
	}
	
	/**
	 * Reports only the success flag, so log output omits the sample rate, user and audio ID.
	 */
	@Override
	public String toString() {
		return (this.getClass().getSimpleName() + "[success=" + success + "]");
	}
}
