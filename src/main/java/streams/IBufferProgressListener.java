package streams;

/**
 * RealTimeBufferedInputStream calls this while buffering and skips a value equal to the last one
 * sent.
 */
public interface IBufferProgressListener {
    /**
     * Fired when the percentage of buffer has updated
     *
     * @param percent - a buffer percentage 0-1
     */
    public void onBufferProgressUpdate(double percent);
}
