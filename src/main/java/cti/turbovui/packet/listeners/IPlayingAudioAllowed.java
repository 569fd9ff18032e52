package cti.turbovui.packet.listeners;

/**
 * Whether audio may be played.
 * @see ReceivedAudioListener
 */
public interface IPlayingAudioAllowed {

	/**
	 * Returns true when received audio may be sent to the player.
	 */
	boolean isAllowedToPlayAudio();

}
