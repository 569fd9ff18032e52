package protocol.codec;

/**
 * The array given can be a whole receive buffer, longer than the datagram.
 */
public interface Decoder<T> {
    public T decode(byte[] data) throws Exception;
}
