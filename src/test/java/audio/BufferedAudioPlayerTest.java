/*
 * Checks that BufferedAudioPlayer never lets two threads into the wrapped player's write at once
 * while flush drains its buffer and its playback thread also wants to write. A fake IAudioPlayer
 * counts the writers inside write. On its first write it feeds the buffered player enough audio
 * for a playback chunk, then waits until the two writes overlap or the playback thread is blocked.
 * The playback thread is read by reflection from the private field thread so that its state can be
 * polled.
 */
package audio;

import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class BufferedAudioPlayerTest {
  @Test(timeout = 10000)
  public void flushAndThePlaybackThreadNeverWriteAtOnce() throws Exception {
    final AtomicInteger writing = new AtomicInteger();
    final AtomicBoolean overlapped = new AtomicBoolean();
    final AtomicBoolean refilled = new AtomicBoolean();
    final BufferedAudioPlayer[] buffered = new BufferedAudioPlayer[1];
    final Thread[] consumer = new Thread[1];
    IAudioPlayer player = new IAudioPlayer() {
      public boolean isOpen() { return true; }
      public void flush() {}
      public void open() {}
      public void close() {}
      public void dispose() {}

      public void write(byte[] bytes, int offset, int length) {
        // A count above one means two threads are inside write together, which is the failure this
        // test looks for.
        if (writing.incrementAndGet() > 1) {
          overlapped.set(true);
        }
        // getAndSet makes the refill and the wait below happen on the first write only.
        if (!refilled.getAndSet(true)) {
          // While flush writes, enough audio arrives for the playback thread to take a chunk;
          // wait until it writes too or is held at the lock.
          buffered[0].write(new byte[500], 0, 500);
          // Spins until an overlap has happened or the playback thread is BLOCKED on a monitor
          // directly in its run method; without the second condition the test could end before
          // that thread ever tried to write.
          while (!overlapped.get() && !(consumer[0].getState() == Thread.State.BLOCKED
              && consumer[0].getStackTrace()[0].getMethodName().equals("run"))) {
            Thread.yield();
          }
        }
        writing.decrementAndGet();
      }
    };
    // 1000 bytes a second: chunks of 200 bytes, 500 buffered before playback.
    buffered[0] = new BufferedAudioPlayer(player, new PCMAudioFormat(1000, 1, 8), 0.5);
    Field thread = BufferedAudioPlayer.class.getDeclaredField("thread");
    thread.setAccessible(true);
    consumer[0] = (Thread) thread.get(buffered[0]);

    // 100 bytes is below the 500 that start playback, so only flush hands them to the player.
    buffered[0].write(new byte[100], 0, 100);
    buffered[0].flush();
    buffered[0].dispose();

    assertFalse(overlapped.get());
  }
}
