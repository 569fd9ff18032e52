/*
 * Passes bytes from a writer to a reader through a fixed-size ring. The output stream appends at
 * readPosition + available, wrapped, and the input stream takes bytes from readPosition. Both hold
 * the outer object's lock, so one thread can write while another reads. Neither side waits for the
 * other.
 */
package streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Fixed-size ring of bytes: what the output stream writes, the input stream reads.
 */
public class CircularByteBuffer {
    public static final int DEFAULT_SIZE = 1024;

    private final byte[] buffer;
    private int readPosition = 0;
    /**
     * Count of unread bytes, from 0 to buffer.length; together with readPosition it fixes where
     * the next write starts.
     */
    private int available = 0;

    private final InputStream in = new InputStream() {
        @Override
        public int available() {
            synchronized (CircularByteBuffer.this) {
                return available;
            }
        }

        @Override
        public int read() {
            byte[] one = new byte[1];
            return read(one, 0, 1) == -1 ? -1 : one[0] & 0xFF;
        }

        /**
         * Never blocks: returns -1 when the buffer is empty.
         */
        @Override
        public int read(byte[] b, int off, int len) {
            synchronized (CircularByteBuffer.this) {
                if (len == 0) {
                    return 0;
                }
                // Here -1 means empty for now, not end of data; a later write makes bytes readable
                // again.
                if (available == 0) {
                    return -1;
                }
                int count = Math.min(len, available);
                for (int i = 0; i < count; i++) {
                    b[off + i] = buffer[(readPosition + i) % buffer.length];
                }
                // Example: size 8, readPosition 6, available 3, len 5 gives count 3, copies
                // indices 6, 7 and 0, and leaves readPosition 1 and available 0.
                readPosition = (readPosition + count) % buffer.length;
                available -= count;
                return count;
            }
        }
    };

    private final OutputStream out = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            write(new byte[] { (byte) b }, 0, 1);
        }

        /**
         * Writes all of b or, when it does not fit, nothing.
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            synchronized (CircularByteBuffer.this) {
                // Throws rather than overwrite unread bytes, and leaves the ring unchanged.
                if (len > buffer.length - available) {
                    throw new IOException("Buffer full: " + len + " bytes do not fit in " + (buffer.length - available));
                }
                // Example: size 8, readPosition 6, available 3 gives writePosition 1; four bytes
                // fit in the 5 free slots and go to indices 1 to 4.
                int writePosition = (readPosition + available) % buffer.length;
                for (int i = 0; i < len; i++) {
                    buffer[(writePosition + i) % buffer.length] = b[off + i];
                }
                available += len;
            }
        }
    };

    public CircularByteBuffer() {
        this(DEFAULT_SIZE);
    }

    public CircularByteBuffer(int size) {
        buffer = new byte[size];
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }
}
