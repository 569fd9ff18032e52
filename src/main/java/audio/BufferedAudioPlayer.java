/*
 * Puts a real-time buffered stream between callers and another player: write only fills the
 * stream, and a daemon consumer thread started by the constructor reads it in 0.2-second chunks
 * and passes them to the wrapped player. Flush drains the remaining bytes on the caller's thread
 * instead. Both paths hold the shared lock while writing to the wrapped player, so their chunks
 * never interleave. Open, close and isOpen go straight to the wrapped player.
 */
package audio;

import java.io.IOException;

import streams.IBufferProgressListener;
import streams.RealTimeBufferedInputStream;

public class BufferedAudioPlayer implements IAudioPlayer {

  private final IAudioPlayer player;
  private RealTimeBufferedInputStream stream;
  private final Object lock;
  private PCMAudioFormat format;
  private final PlayerConsumer consumer;
  private Thread thread;

  public BufferedAudioPlayer(IAudioPlayer player, PCMAudioFormat format, double secondsToBuffer) {

    if (player == null) {
      throw new NullPointerException("Audio player cannot be null");
    }
    if (format == null) {
      throw new NullPointerException("Format cannot be null");
    }

    this.player = player;
    // Capacity is rounded down to whole frames, e.g. 2 seconds at 44100 Hz, 2 channels and 16 bits
    // gives 176400 * 2 = 352800 bytes.
    int bufferSize = format.getBytesOfAudio(secondsToBuffer);
    this.stream = new RealTimeBufferedInputStream(bufferSize);
    this.lock = new Object();
    this.format = format;
    this.consumer = new PlayerConsumer();
    this.thread = new Thread(consumer);
    this.thread.setName("PlaybackThread");
    this.thread.setDaemon(true);
    this.thread.start();

  }

  public void addBufferProgressListener(IBufferProgressListener listener) {
    this.stream.addBufferProgressListener(listener);
  }

  public boolean removeBufferProgressListener(IBufferProgressListener listener) {
    return this.stream.removeBufferProgressListener(listener);
  }

  @Override
  public boolean isOpen() {
    return player.isOpen();
  }

  @Override
  public void flush() throws AudioOutputDeviceException {
    this.consumer.flush();
  }

  @Override
  public void open() throws AudioOutputDeviceException {
    player.open();
  }

  @Override
  public void close() throws AudioOutputDeviceException {
    player.close();
  }


  @Override
  public void write(byte[] bytes, int offset, int length) {
    try {
      this.stream.write(bytes, offset, length);
    } catch (IOException e) {
      // The cause is dropped and an unchecked exception is thrown, as this override declares no
      // checked exceptions.
      throw new RuntimeException("Stream was closed");
    }
  }

  @Override
  public void dispose() {
    // The device and stream are closed before the flag is cleared; the join then waits at most 100
    // ms for the consumer to stop.
    this.player.dispose();
    this.stream.close();

    this.consumer.isActive = false;
    try {
      this.thread.join(100);
    } catch (InterruptedException e) {
      this.thread.interrupt();
    }
  }

  private void OnAudioExceptionOcurred(Exception e) {
  }

  private class PlayerConsumer implements Runnable {

    volatile boolean isActive = true;

    public PlayerConsumer() {

    }

    /**
     * Returns once the stream reports size zero, writing at most 0.2 seconds of audio per pass.
     */
    public void flush() throws AudioOutputDeviceException {

      // make the buffer for 1/5th of a second
      int bytesToRead = BufferedAudioPlayer.this.format.getBytesOfAudio(0.2);
      byte[] buffer = new byte[bytesToRead];

      while (BufferedAudioPlayer.this.stream.size() != 0) {

        int bytesRead;

        synchronized (BufferedAudioPlayer.this.lock) {
          int size = BufferedAudioPlayer.this.stream.size();

          // Shrinks each read to what remains so the read does not wait for more data.
          bytesToRead = buffer.length;
          if (size < bytesToRead) {
            bytesToRead = size;
          }

          try {
            bytesRead = BufferedAudioPlayer.this.stream.read(buffer, 0, bytesToRead);
          } catch (IOException e) {
            // A read failure ends the drain as a device exception; chunks written before it stay
            // written.
            throw new AudioOutputDeviceException("IOException flusing.");
          }

          // Written under the lock, as the consumer writes, so the two never write at once.
          BufferedAudioPlayer.this.player.write(buffer, 0, bytesRead);
        }

      }

    }

    @Override
    public void run() {

      // make the buffer for 1/5th of a second
      byte[] buffer = new byte[BufferedAudioPlayer.this.format.getBytesOfAudio(0.2)];

      while (isActive) {

        int bytesRead = -1;
        try {
          bytesRead = BufferedAudioPlayer.this.stream.read(buffer);
        } catch (IOException e) {
        }

        // A failed or empty read writes nothing, and the loop tries again.
        if (bytesRead > 0) {

          synchronized (BufferedAudioPlayer.this.lock) {

            try {
              // A device error is printed and the loop continues with the next chunk.
              BufferedAudioPlayer.this.player.write(buffer, 0, bytesRead);
            } catch (AudioOutputDeviceException e) {
              e.printStackTrace();
              BufferedAudioPlayer.this.OnAudioExceptionOcurred(e);
            }

          }

        }
      }
    }
  }

}
