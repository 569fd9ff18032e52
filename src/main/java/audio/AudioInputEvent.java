/*
 * Immutable pairing of an event type with the recorder that raised it, as handed to input
 * listeners.
 */
package audio;

public class AudioInputEvent {

  private final IAudioRecorder recorder;
  private final AudioEventType event;

  public AudioInputEvent(IAudioRecorder recorder, AudioEventType type) {
    this.recorder = recorder;
    this.event = type;
  }

  public IAudioRecorder getAudioRecorder() {
    return recorder;
  }

  public AudioEventType getType() {
    return event;
  }

}
