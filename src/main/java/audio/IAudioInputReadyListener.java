/*
 * Receives each chunk of recorded bytes along with its running chunk index.
 */
package audio;

public interface IAudioInputReadyListener {
	void onAudioInputReady(byte[] buffer, int offset, int length, int audioIntervalIndex);
}
