package audio;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import streams.ToggleBufferedOutputStream;

public class AudioOutputStreamer {

  private double secondsToBuffer;
  // TODO: this is hardcoded, need to set based on the actual player being used.
  int bytesPerSecond;

  private final IAudioPlayer player;
  private final Object lock;
  private final ToggleBufferedOutputStream outputStream;
  private final InputStream stream;
  private final AudioOutputStreamerRunnable runnable;
  private final Thread thread;

  public AudioOutputStreamer(IAudioPlayer player, double secondsToBuffer) {
    this.secondsToBuffer = secondsToBuffer;
    // TODO: this is hardcoded, need to set based on the actual player being used.
    this.bytesPerSecond = 22050;
    this.player = player;

    this.lock = new Object();
    // Pipe holds five seconds of audio at the fixed rate, 110250 bytes.
    PipedInputStream pipedInput = new PipedInputStream(this.bytesPerSecond * 5);
    PipedOutputStream pipedOutput = null;

    // Connecting a new pipe pair does not fail in practice, so the exception is ignored.
    try {
      pipedOutput = new PipedOutputStream(pipedInput);
    } catch (IOException e) {
    }

    // For example 0.5 seconds gives 11025 bytes held before playback begins.
    int bytesToBuffer = (int) (this.secondsToBuffer * this.bytesPerSecond);
    this.outputStream = new ToggleBufferedOutputStream(pipedOutput, bytesToBuffer);
    this.stream = pipedInput;

    // Reads a tenth of a second, 2205 bytes, per pass.
    this.runnable = new AudioOutputStreamerRunnable(this.bytesPerSecond / 10);
    this.thread = new Thread(this.runnable);
    this.thread.setDaemon(true);
    this.thread.setName("AudioOutputThread");
    this.thread.start();
  }

  /**
   * Closing the stream unblocks the reader; join waits at most 100 ms.
   */
  public void dispose() {
    this.runnable.isActive = false;

    try {
      outputStream.close();
    } catch (IOException e) {
    }

    try {
      thread.join(100);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }


  public void write(byte[] bytes) throws IOException {
    outputStream.write(bytes);
  }

  /**
   * Pumps piped data to the player and restarts buffering when playback outruns the data written.
   */
  private class AudioOutputStreamerRunnable implements Runnable {
    /*
     * The number of seconds to not be ready to receive audio.
     */
    double secondsRebufferThreshold;
    /*
     * The number of seconds of audio that have been sent to this player.
     */
    double secondsWritten;
    /**
     * The time the first byte was written.
     */
    long startTimestamp;
    /**
     * The internal buffer to read data.
     */
    final byte[] buffer;
    /**
     * If true, timing is active. For timing to be active at least one write call
     * must have succeeded.
     */
    boolean isTiming;
    /**
     * If true, writing is active.
     */
    volatile boolean isActive;

    public AudioOutputStreamerRunnable(int bufferSize) {
      this.buffer = new byte[bufferSize];
      this.isTiming = false;
      this.isActive = true;
    }

    /**
     * Uses the fixed rate, so 22050 bytes is one second.
     */
    double getSecondsAudio(int numBytes) {
      return (double) (numBytes) / bytesPerSecond;
    }

    /*
     * Reads data from the inner stream and returns the number of bytes read.
     */
    private int readInput() {
      // Blocks until data arrives in the pipe; an IOException yields 0 bytes.
      synchronized (lock) {
        int bytesRead = 0;
        try {
          bytesRead = stream.read(buffer, 0, buffer.length);
        } catch (IOException e) {
          e.printStackTrace();
        }
        return bytesRead;
      }
    }

    @Override
    public void run() {
      while (isActive) {
        int bytesRead = readInput();
        // End of stream: dispose has closed the writing end.
        if (bytesRead == -1) {
          break;
        }

        try {
          player.write(buffer, 0, bytesRead);
        } catch (AudioOutputDeviceException e) {
          e.printStackTrace();
        }

        // The first pass only starts the clock; its bytes are not counted in secondsWritten.
        if (!isTiming) {
          // begin timing
          startTimestamp = System.currentTimeMillis();
          isTiming = true;
          secondsWritten = 0;
        } else {
          secondsWritten += getSecondsAudio(bytesRead);

          // the number of seconds elapsed since timing began.
          double secondsElapsed = (System.currentTimeMillis() - startTimestamp) / 1000.0;

          // A clock set backwards gives a negative elapsed time, so timing restarts from scratch.
          if (secondsElapsed < 0) {
            startTimestamp = System.currentTimeMillis();
            outputStream.setIsBuffering(true);
            isTiming = false;

          } else if (secondsWritten < secondsElapsed) {

            // Negative here, since written is less than elapsed; the abs gives the size of the
            // underrun.
            double secondsLeftToPlay = secondsWritten - secondsElapsed;

            // we will need to re-buffer
            if (Math.abs(secondsLeftToPlay) > this.secondsRebufferThreshold) {
              outputStream.setIsBuffering(true);
              isTiming = false;
            }
          }

        }

      }
    }
  }
}
