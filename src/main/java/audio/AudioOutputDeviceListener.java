/*
 * Callback that receives player lifecycle events wrapped as output events.
 */
package audio;

public interface AudioOutputDeviceListener {

  void onAudioOutputEvent(AudioOutputEvent event);
}
