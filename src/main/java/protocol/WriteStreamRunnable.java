package protocol;

import datastructure.CallbackList;
import datastructure.IGenericListener;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Writes byte arrays to one OutputStream on the thread that runs it, in the order write queued
 * them. Callers hand data over with write, which queues it and wakes the writer; stop sets the
 * flag and wakes it so the loop can end. A failed write stops the runnable and tells each
 * stopped-unexpectedly listener once.
 */
public class WriteStreamRunnable implements Runnable {
    private final OutputStream stream;
    private final CallbackList<WriteStreamRunnable> stoppedUnexpectedly;
    private final Queue<byte[]> writeQueue;
    private volatile boolean isStopped;

    public WriteStreamRunnable(OutputStream stream) {
        this.stream = stream;
        this.stoppedUnexpectedly = new CallbackList<WriteStreamRunnable>();
        this.writeQueue = new LinkedList<byte[]>();
        this.isStopped = false;
    }

    public void addStoppedUnexpectedlyListener(IGenericListener<WriteStreamRunnable> listener) {
        this.stoppedUnexpectedly.addCallback(listener);
    }

    public void removeStoppedUnexpectedlyListener(IGenericListener<WriteStreamRunnable> listener) {
        this.stoppedUnexpectedly.removeCallback(listener);
    }

    /**
     * Write data to a stream. Remember this will be run on a separate thread.
     * There could be issues with thread safety if your not careful.
     *
     * @param data - the data to write
     */
    public void write(byte[] data) {
        synchronized (writeQueue) {
            writeQueue.add(data);
            writeQueue.notify();
        }
    }

    public void stop() {
        isStopped = true;
        synchronized (writeQueue) {
            writeQueue.notify();
        }
    }

    public boolean isStopped() {
        return isStopped;
    }

    private byte[] getNextBytes() {
        synchronized (writeQueue) {
            // Loops on wait to recheck the queue after each notify; an interrupt is printed and
            // the wait resumes. Returns null once stopped with an empty queue.
            while (writeQueue.size() == 0 && !isStopped) {
                try {
                    writeQueue.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return writeQueue.poll();
        }
    }

    private void stopWithError() {
        // Listeners fire only when the stop comes from a failure, not after an earlier stop call.
        if (!isStopped()) {
            stop();
            stoppedUnexpectedly.fireCallback(this);
        }
    }

    private void writeData(byte[] data) {
        if (data != null) {
            try {
                this.stream.write(data);
            } catch (IOException e) {
                e.printStackTrace();
                stopWithError();
            }
        }
    }

    @Override
    public void run() {
        // After stop, arrays still queued are not written, since the loop ends after its current
        // pass.
        while (!isStopped) {
            byte[] dataToWrite = getNextBytes();
            writeData(dataToWrite);
        }
    }
}
