/*
 * Callback that receives recorder lifecycle events wrapped as input events.
 */
package audio;

public interface AudioInputListener {

  void onAudioInputEvent(AudioInputEvent audioInputEvent);

}
