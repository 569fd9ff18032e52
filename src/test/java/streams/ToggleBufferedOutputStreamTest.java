/*
 * Two tests of ToggleBufferedOutputStream. The first uses a 4-byte buffer and has a second thread
 * fill it while a flush is still inside the sink's write, then expects all six bytes in order. The
 * second expects a buffer of 0 bytes to be refused with IllegalArgumentException.
 */
package streams;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;

public class ToggleBufferedOutputStreamTest {
    @Test(timeout = 10000)
    public void aWriteThatFillsTheBufferWaitsForAFlushUnderWay() throws Exception {
        final ByteArrayOutputStream written = new ByteArrayOutputStream();
        // The test thread is the one that flushes. The sink checks for it so that it acts only
        // inside the flush's write.
        final Thread flusher = Thread.currentThread();
        final Thread[] filler = new Thread[1];
        final ToggleBufferedOutputStream stream = new ToggleBufferedOutputStream(new OutputStream() {
            @Override
            public void write(int b) {
            }

            @Override
            public void write(byte[] b, int off, int len) {
                // While the flush writes, another thread fills the buffer and flushes it.
                if (Thread.currentThread() == flusher) {
                    filler[0].start();
                    // The sink stays inside the write until the filler is BLOCKED on a monitor or
                    // has finished, so the flush is still under way while the filler writes.
                    while (filler[0].getState() != Thread.State.BLOCKED && filler[0].getState() != Thread.State.TERMINATED) {
                        Thread.yield();
                    }
                }
                written.write(b, off, len);
            }
        }, 4);
        filler[0] = new Thread(() -> {
            try {
                // Four bytes exactly fill a buffer of 4, which is the case the test name says has
                // to wait for the flush.
                stream.write(new byte[] { 3, 4, 5, 6 });
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });

        // The two bytes stay buffered until flush. flush then calls the sink's write, and that
        // starts the filler.
        stream.write(new byte[] { 1, 2 });
        stream.flush();
        filler[0].join();

        // 1 and 2 must reach the sink before 3 to 6, so the filler's bytes may neither overtake
        // the flush nor mix into it.
        assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6 }, written.toByteArray());
    }

    @Test(timeout = 10000, expected = IllegalArgumentException.class)
    public void aBufferOfNoBytesIsRefusedRatherThanWrittenForever() throws Exception {
        // With a size of 0, no byte could ever fit. The 10 s timeout turns an endless loop into a
        // failure.
        new ToggleBufferedOutputStream(new ByteArrayOutputStream(), 0).write(new byte[] { 1 });
    }
}
