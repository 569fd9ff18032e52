package streams;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import utils.MathUtils;

/**
 * Buffers bytes pushed in by write and lets readers pull them out, holding back a read that asks
 * for more than is buffered until the buffer reaches a target size. All buffer state sits behind
 * lock, and write and close notify it so a waiting read wakes. While the stream is filling, each
 * write reports the fill fraction to progress listeners, skipping a value equal to the last one
 * reported. After close the buffer is emptied and reads and writes throw.
 */
public class RealTimeBufferedInputStream extends InputStream {
    private static final int DEFAULT_BUFFER_SIZE = 1024;

    private final LinkedListByteStream buffer;

    private int targetBufferSize;
    private boolean isClosed;
    /**
     * Starts at -1, below any fill fraction, so the first update is not skipped as a repeat.
     */
    private double lastProgressUpdate = -1;
    private final List<IBufferProgressListener> listeners;
    private final Object lock;
    private boolean isBuffering;

    public RealTimeBufferedInputStream() {
        this(DEFAULT_BUFFER_SIZE);
    }

    public RealTimeBufferedInputStream(int bufferSize) {
        if (bufferSize < 0) {
            throw new IllegalArgumentException("Buffer size cannot be negative");
        }

        this.buffer = new LinkedListByteStream();
        this.lock = new Object();
        this.targetBufferSize = bufferSize;
        this.isClosed = false;
        this.isBuffering = true;
        this.listeners = new ArrayList<IBufferProgressListener>();
    }

    public void addBufferProgressListener(IBufferProgressListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public int size() {
        return buffer.size();
    }

    public boolean removeBufferProgressListener(IBufferProgressListener listener) {
        synchronized (listeners) {
            return listeners.remove(listener);
        }
    }

    private void fireProgressUpdate(double progress) {
        synchronized (listeners) {
            if (progress != lastProgressUpdate) {
                lastProgressUpdate = progress;
                for (IBufferProgressListener listener : listeners) {
                    listener.onBufferProgressUpdate(progress);
                }
            }
        }
    }

    /**
     * Write another set of bytes to the stream
     *
     * @param data   - the bytes to write
     * @param offset - offset to write
     * @param length - length of bytes to write
     */
    public void write(byte[] data, int offset, int length) throws IOException {
        // The buffering flag and progress are captured under lock, and listeners are called after
        // it is released, so a listener does not hold readers back.
        boolean wasBuffering;
        double progress;
        synchronized (lock) {
            wasBuffering = isBuffering;
            if (isClosed) {
                throw new IOException("Stream is closed");
            }
            buffer.write(data, offset, length, true);
            progress = getBufferingProgress();
            // wake up any read operations waiting for response
            lock.notifyAll();
        }
        if (wasBuffering) {
            synchronized (listeners) {
                fireProgressUpdate(progress);
            }
        }
    }

    /**
     * Get the buffering progress
     *
     * @return - the percentage value of buffered data for streaming 0-1
     */
    public double getBufferingProgress() {
        synchronized (lock) {
            return MathUtils.clamp((double) buffer.size() / targetBufferSize, 0.0, 1.0);
        }
    }

    @Override
    public void close() {
        synchronized (lock) {
            this.isClosed = true;
            this.buffer.clear();
            lock.notifyAll();
        }
    }

    private void blockTillReachedBuffer() {
        synchronized (lock) {
            isBuffering = buffer.size() < targetBufferSize;
            // wait releases lock, letting write add bytes; close also ends the wait.
            while (buffer.size() < targetBufferSize && !isClosed) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Cleared once the target is reached, so later writes stop reporting progress until
            // another read has to wait.
            isBuffering = !(buffer.size() >= targetBufferSize);
        }
    }

    @Override
    public int read(byte[] bytes) throws IOException {
        return read(bytes, 0, bytes.length);
    }

    @Override
    public int read(byte[] bytes, int offset, int length) throws IOException {
        synchronized (lock) {
            if (isClosed) {
                throw new IOException("Stream is closed");
            }
            // Waits for the whole target, not just the requested length: with a target of 1024 and
            // 100 bytes buffered, a 500-byte read waits until 1024 are buffered, then returns 500.
            if (length > buffer.size()) {
                blockTillReachedBuffer();
            }
            // After a close during the wait the buffer is empty, so this returns 0.
            return buffer.read(bytes, offset, length);
        }
    }

    @Override
    public int read() throws IOException {
        synchronized (lock) {
            if (isClosed) {
                throw new IOException("Stream is closed");
            }
            if (1 > buffer.size()) {
                blockTillReachedBuffer();
            }
            int read;
            // A close during the wait is answered with -1 instead of a byte.
            if (!isClosed) {
                read = buffer.read();
            } else {
                read = -1;
            }
            return read;
        }
    }
}
