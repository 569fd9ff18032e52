package audio;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents an audio input thread. An audio input thread reads data from the sound
 * card and sends data to its listeners
 */
public class AudioInputThread {

  private AudioInputRunnable audioInputRunnable;
  private Thread thread;

  /**
   * The audio recorder device for this input thread
   */
  private volatile IAudioRecorder recorder;
  /**
   * The current list of listeners attached to this thread.
   */
  private final List<IAudioInputReadyListener> listeners;

  /**
   * Listener list is not synchronized; add or remove listeners before start or from the reader
   * thread.
   */
  public AudioInputThread(IAudioRecorder inRecorder) {
    this.recorder = inRecorder;
    this.listeners = new ArrayList<>();
  }


  /**
   * The field is volatile so the reader thread sees the new recorder on its next read.
   */
  public void setAudioRecorder(IAudioRecorder recorder) {
    this.recorder = recorder;

    if (audioInputRunnable != null) {
      this.recorder = recorder;
    }
  }

  public void addAudioReadyListener(IAudioInputReadyListener listener) {
    listeners.add(listener);
  }

  public void removeAudioReadyListener(IAudioInputReadyListener listener) {
    listeners.remove(listener);
  }

  /**
   * Listeners receive the shared read buffer, which is overwritten by the next read; copy it to
   * keep data.
   */
  void fireAudioReadyEvent(byte[] buffer, int offset, int len, int audioIndex) {
    for (int i = 0; i < this.listeners.size(); i++) {
      listeners.get(i).onAudioInputReady(buffer, offset, len, audioIndex);
    }
  }

  /**
   * Each call creates a fresh runnable and thread, so calling start twice leaves the first thread
   * running.
   */
  public void start() throws AudioInputDeviceException {
    audioInputRunnable = new AudioInputRunnable(this);

    // open the recorder if required
    if (!recorder.isOpen()) {
      recorder.openDevice();
    }

    // tell the recorder to start
    recorder.startRecording();

    // Daemon thread so an unstopped reader does not keep the JVM alive.
    thread = new Thread(audioInputRunnable);
    thread.setDaemon(true);
    thread.setName("AudioInput");
    thread.start();
  }

  /**
   * Clears the flag before stopping the recorder so the loop exits after the current read returns.
   */
  public void stop() throws AudioInputDeviceException {

    if (audioInputRunnable != null) {
      audioInputRunnable.setActive(false);
      recorder.stopRecording();
    }

    if (thread != null) {
      try {
        thread.join();
      } catch (InterruptedException ex) {
        Logger.getLogger(AudioInputThread.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
  }

  /**
   * Represents the entity that is run in the actual thread.
   */
  static class AudioInputRunnable implements Runnable {

    /**
     * Written by stop on another thread; volatile, so the loop sees the change.
     */
    volatile boolean active = true;
    AudioInputThread inputThread;
    int audioIndex;

    public AudioInputRunnable(AudioInputThread inputThread) {
      this.inputThread = inputThread;
      this.audioIndex = 0;
    }

    public void setActive(boolean b) {
      this.active = b;
    }

    public boolean isActive() {
      return active;
    }


    @Override
    public void run() {

      System.out.println("Read from recorder: " +inputThread.recorder.getName());

      // make the buffer for 1/5th of a second
      int bytesToRead = inputThread.recorder.getFormat().getBytesOfAudio(0.2);
      byte[] data = new byte[bytesToRead];

      while (active) {

        // A read exception leaves this at -1, which ends the loop just like end of stream.
        int bytesRead = -1;
        try {
          bytesRead = inputThread.recorder.read(data, 0, data.length);
        } catch (AudioInputDeviceException e) {
          e.printStackTrace();
        }

        // A zero-byte read neither fires nor advances audioIndex; the loop simply retries.
        if (bytesRead == -1) {
          break;
        } else if (bytesRead > 0) {

          // send the  audio buffer to anyone interested
          inputThread.fireAudioReadyEvent(data, 0, bytesRead, audioIndex);
          // Counts delivered buffers, letting listeners order chunks.
          audioIndex++;
        }
      }

      System.out.println("Shutdown recorder.");

    }

  }
}
