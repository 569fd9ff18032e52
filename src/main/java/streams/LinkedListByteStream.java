/*
 * Holds written bytes as a FIFO queue of array slices and lets them be read back in order,
 * directly or through InputStream and OutputStream views. size counts unread bytes across all
 * slices; each read drains from the head slice and drops it once empty, and each write appends a
 * slice. There is no locking here, so callers sharing one instance across threads must guard it,
 * as RealTimeBufferedInputStream does with its lock.
 */
package streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.Queue;

public class LinkedListByteStream {
    private static class ByteNode {
        byte[] bytes;
        int offset;
        int length;

        public ByteNode(byte[] bytes, int offset, int length) {
            this.bytes = bytes;
            this.offset = offset;
            this.length = length;
        }

        public boolean isEmpty() {
            return length == 0;
        }

        /**
         * Copies at most the bytes left in this slice and advances past them; a 3-byte slice asked
         * for 5 copies 3 and becomes empty.
         */
        public int read(byte[] bytes, int offset, int length) {
            int toCopy = Math.min(this.length, length);
            System.arraycopy(this.bytes, this.offset, bytes, offset, toCopy);
            this.offset += toCopy;
            this.length -= toCopy;
            return toCopy;
        }

        public int read() {
            int b;
            if (length != 0) {
                // unsigned value so a 0xFF byte is not taken for end of stream
                b = bytes[offset] & 0xFF;
                offset++;
                length--;
            } else {
                b = -1;
            }
            return b;
        }
    }

    private int size;
    private final Queue<ByteNode> queue;
    private final InputStream inputStream;
    private final OutputStream outputStream;

    public LinkedListByteStream() {
        size = 0;
        queue = new LinkedList<ByteNode>();
        inputStream = new InputStreamWrapper(this);
        outputStream = new OutputStreamWrapper(this);
    }

    public void clear() {
        queue.clear();
        size = 0;
    }

    public int size() {
        return size;
    }

    public int read(byte[] bytes) {
        return read(bytes, 0, bytes.length);
    }

    /**
     * Reads across slice boundaries: with slices of 3 and 5 bytes, reading 4 takes 3 from the
     * first, drops it, and 1 from the second, leaving that slice at offset 1, length 4 and size at
     * 4. Returns 0, not -1, when nothing is queued.
     */
    public int read(byte[] bytes, int offset, int length) {
        int numRead = 0;
        while (!queue.isEmpty() && length > 0) {
            ByteNode node = queue.peek();
            int result = node.read(bytes, offset, length);
            offset += result;
            length -= result;
            numRead += result;
            if (node.isEmpty()) {
                queue.remove();
            }
        }
        size -= numRead;
        return numRead;
    }

    /**
     * Drains every queued byte into one new array, leaving the stream empty.
     */
    public byte[] toByteArray() {
        byte[] bytes = new byte[this.size()];
        read(bytes);
        return bytes;
    }

    public void write(byte[] bytes) {
        write(bytes, 0, bytes.length);
    }

    public void write(byte[] bytes, int offset, int length) {
        write(bytes, offset, length, true);
    }

    /**
     * With copy false the slice references the caller's array, so later changes to it show up in
     * reads; with copy true the given range is copied first.
     */
    public void write(byte[] bytes, int offset, int length, boolean copy) {
        if (copy) {
            byte[] cpy = new byte[length];
            System.arraycopy(bytes, offset, cpy, 0, cpy.length);
            bytes = cpy;
            offset = 0;
            length = bytes.length;
        }
        ByteNode node = new ByteNode(bytes, offset, length);
        size += length;
        // An empty write queues nothing, so the head node always holds unread bytes.
        if (length > 0) {
            queue.add(node);
        }
    }

    public InputStream asInputStream() {
        return inputStream;
    }

    public OutputStream asOutputStream() {
        return outputStream;
    }

    private static class InputStreamWrapper extends InputStream {
        private final LinkedListByteStream stream;

        public InputStreamWrapper(LinkedListByteStream stream) {
            this.stream = stream;
        }

        @Override
        public int read() throws IOException {
            return stream.read();
        }

        @Override
        public int read(byte[] bytes, int offset, int length) {
            return stream.read(bytes, offset, length);
        }
    }

    /**
     * Returns the next byte as 0 to 255, or -1 when nothing is queued, and lowers size only when a
     * byte was taken.
     */
    public int read() {
        int value;
        if (queue.isEmpty()) {
            value = -1;
        } else {
            ByteNode node = queue.peek();
            value = node.read();
            if (node.isEmpty()) {
                queue.remove();
            }
            size--;
        }
        return value;
    }

    private static class OutputStreamWrapper extends OutputStream {
        private final LinkedListByteStream stream;

        public OutputStreamWrapper(LinkedListByteStream stream) {
            this.stream = stream;
        }

        @Override
        public void write(int value) throws IOException {
            // Each single byte becomes its own one-byte slice.
            stream.write(new byte[] { (byte) value });
        }

        @Override
        public void write(byte[] bytes) {
            write(bytes, 0, bytes.length);
        }

        @Override
        public void write(byte[] bytes, int offset, int length) {
            stream.write(bytes, offset, length);
        }
    }
}
