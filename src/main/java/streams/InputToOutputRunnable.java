package streams;

import datastructure.BufferCache;
import datastructure.IBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies bytes from an input stream to an output stream on the running thread, one cache buffer
 * per pass, until end of stream or an I/O error.
 */
public class InputToOutputRunnable implements Runnable {
    /**
     * Starts false, so setActive(true) must come before run or the loop exits at once.
     */
    private volatile boolean active;
    private final InputStream istream;
    private final OutputStream output;
    private final BufferCache<IBuffer> cache;
    private int readSize;

    public InputToOutputRunnable(BufferCache<IBuffer> cache, InputStream istream, OutputStream output) {
        this.istream = istream;
        this.output = output;
        this.cache = cache;
        this.readSize = 1000;

    }

    public void setReadSize(int size) {
        this.readSize = size;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void run() {
        while (active) {
            IBuffer buffer = cache.getBuffer(readSize);
            byte[] bytes = buffer.getBytes();
            int bytesRead = -1;
            try {
                bytesRead = istream.read(bytes, 0, bytes.length);
                buffer.setOffset(0);
                buffer.setLength(bytesRead);
            } catch (IOException e) {
                active = false;
            }
            // A zero-byte read writes nothing and loops again; only -1 or a failure ends the loop.
            if (bytesRead > 0) {
                try {
                    output.write(bytes, buffer.offset(), bytesRead);
                } catch (IOException e) {
                    active = false;
                }
            } else if (bytesRead == -1) {
                active = false;
            }
            // Released every pass, including the failing one, so the cache gets each buffer back.
            buffer.releaseBuffer();
        }

    }
}
