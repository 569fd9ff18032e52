/*
 * Lists the players and recorders offered for the given samples, bits and channels.
 */
package audio;

public interface IAudioDeviceProvider {

  IAudioPlayer[] getAudioPlayers(int samples, int bits, int channels);

  IAudioRecorder[] getAudioRecorders(int samples, int bits, int channels);
}
