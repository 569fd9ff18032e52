/*
 * Carries an audio direction, a user and an audio ID in that serialized order. PacketHelper sets
 * these fields directly after calling the default constructor, which starts them as the default
 * direction and newly constructed User and AudioID objects.
 */
package cti.turboview.packet;

import cti.turboview.packet.enums.AUDIO_DIRECTION;
import cti.turboview.protocol.data.AudioID;
import cti.turboview.protocol.data.User;
import cti.turboview.serialization.Order;

/**
 * Request to pass audio.
 * Send to server.
 */
public class RequestToSendAudio implements Packet {
	@Order(order=0)
	public AUDIO_DIRECTION audioDir;
	@Order(order=1)
	public User user;
	@Order(order=2)
	public AudioID audioID;
	
	public RequestToSendAudio() {
		this(AUDIO_DIRECTION.DEFAULT(),new User(), new AudioID());
	}
	
	public RequestToSendAudio(AUDIO_DIRECTION audioDir, User user, AudioID audioID) {
		this.audioDir = audioDir;
		this.user = user;
		this.audioID = audioID;
	}
}
