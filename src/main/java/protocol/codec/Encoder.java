package protocol.codec;

/**
 * Turns one object into bytes; each result becomes one datagram.
 */
public interface Encoder<T> {
    public byte[] encode(T obj) throws Exception;
}
