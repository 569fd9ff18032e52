package streams;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Timer;

/**
 * Collects written bytes in a fixed buffer until it first fills, then switches to pass-through,
 * where each write goes to the wrapped stream as soon as it lands in the buffer. Every access to
 * the buffer, offset and flag is guarded by the buffer array's monitor, and flush copies the
 * pending bytes out and writes them while still holding it. setIsBuffering can turn buffering back
 * on or off; close flushes, then flushes and closes the wrapped stream.
 */
public class ToggleBufferedOutputStream extends OutputStream {
    private final OutputStream stream;
    private final byte[] buffer, tempBuffer;
    private int bufferOffset;
    private final Timer bufferTimer;
    private boolean isBuffering;
    private boolean isClosed;

    public ToggleBufferedOutputStream(OutputStream stream, int bufferSize) {
        if (stream == null) {
            throw new NullPointerException("Stream cannot be null");
        }
        if (bufferSize < 1) {
            throw new IllegalArgumentException("Buffer size cannot be less than 1");
        }
        this.stream = stream;
        this.buffer = new byte[bufferSize];
        // flush copies into tempBuffer and writes the copy, both under the lock.
        this.tempBuffer = new byte[bufferSize];
        this.bufferOffset = 0;
        this.bufferTimer = new Timer("bufferTimer", true);
        this.isBuffering = true;
        this.isClosed = false;
    }

    private int getFreeSpaceInBuffer() {
        return buffer.length - bufferOffset;
    }

    @Override
    public void close() throws IOException {
        // A second close does nothing; isClosed is set only after the wrapped stream closed
        // without error.
        if (!isClosed) {
            flush();
            bufferTimer.cancel();
            stream.flush();
            stream.close();
            isClosed = true;
        }
    }

    public void setIsBuffering(boolean isBuffering) {
        synchronized (buffer) {
            this.isBuffering = isBuffering;
        }
    }

    @Override
    public void flush() throws IOException {
        int tempOffset;
        synchronized (buffer) {
            System.arraycopy(this.buffer, 0, this.tempBuffer, 0, this.bufferOffset);
            tempOffset = this.bufferOffset;
            this.bufferOffset = 0;
            // Written under the lock, so a write that fills the buffer meanwhile cannot refill
            // tempBuffer while it is being written.
            stream.write(this.tempBuffer, 0, tempOffset);
        }
    }

    private boolean isBufferFull() {
        synchronized (buffer) {
            return bufferOffset == buffer.length;
        }
    }

    /**
     * Buffering is switched off when the buffer is full, or stays off if it already was; in either
     * off case the pending bytes are flushed. The read of isBuffering outside the block relies on
     * write calling this from inside its own synchronized block.
     */
    private boolean flushIfRequired() throws IOException {
        boolean notBuffering = false;
        synchronized (buffer) {
            if (!isBuffering && bufferOffset > 0) {
                notBuffering = true;
            }
            if (notBuffering || isBufferFull()) {
                isBuffering = false;
            }
        }
        if (!isBuffering) {
            flush();
        }
        return isBuffering;
    }

    @Override
    public void write(int byteValue) throws IOException {
        // Single-byte writes are refused; only array writes go through the buffer.
        throw new IOException("Operation not supported.");
    }

    @Override
    public void write(byte[] data) throws IOException {
        write(data, 0, data.length);
    }

    @Override
    public void write(byte[] data, int offset, int bytesToWrite) throws IOException {
        if (isClosed) {
            throw new IOException("Stream is closed");
        }
        if (data == null) {
            throw new NullPointerException("Array cannot be null");
        }
        if (offset < 0) {
            throw new IllegalArgumentException("Offset cannot be negative");
        }
        if (bytesToWrite < 0) {
            throw new IllegalArgumentException("Bytes to write cannot be negative");
        }
        if (offset + bytesToWrite > data.length) {
            throw new ArrayIndexOutOfBoundsException("Range to write exceeded byte length, offset=" + offset + ", bytesToWrite=" + bytesToWrite + " ary.length=" + data.length);
        }
        synchronized (buffer) {
            int freeSpace = getFreeSpaceInBuffer();
            // Data larger than the space left is copied in chunks. With a 4-byte buffer holding 1
            // byte, writing 6: the first 3-byte chunk fills it, buffering turns off and 4 bytes
            // are flushed; the last 3 bytes are copied and flushed at once. freeSpace keeps its
            // first value, and after each flush the buffer is empty, so that many bytes fit.
            if (freeSpace < bytesToWrite) {
                while (bytesToWrite > 0) {
                    if (bytesToWrite > freeSpace) {
                        System.arraycopy(data, offset, this.buffer, this.bufferOffset, freeSpace);
                        this.bufferOffset += freeSpace;
                        offset += freeSpace;
                        bytesToWrite -= freeSpace;
                    } else {
                        System.arraycopy(data, offset, this.buffer, this.bufferOffset, bytesToWrite);
                        this.bufferOffset += bytesToWrite;
                        bytesToWrite = 0;
                    }
                    flushIfRequired();
                }
            } else {
                // While buffering, nothing reaches the wrapped stream unless this write filled the
                // buffer exactly.
                System.arraycopy(data, offset, this.buffer, this.bufferOffset, bytesToWrite);
                this.bufferOffset += bytesToWrite;
                flushIfRequired();
            }
        }
    }

}
