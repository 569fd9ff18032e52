package log;

/**
 * Destination for tagged log messages.
 */
public interface ILog
{
    /**
     * Where a message goes depends on the implementation.
     */
    void log(String tag, String msg);
}
