/*
 * Immutable pairing of an event type with the player that raised it, as handed to output
 * listeners.
 */
package audio;

public class AudioOutputEvent {

  private final IAudioPlayer player;
  private final AudioEventType type;

  public AudioOutputEvent(IAudioPlayer player, AudioEventType type) {
    this.player = player;
    this.type = type;
  }

  public IAudioPlayer getPlayer() {
    return player;
  }

  public AudioEventType getType() {
    return type;
  }

}
