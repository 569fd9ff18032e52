package protocol.codec;

/**
 * The array given holds exactly one datagram's bytes.
 */
public interface Decoder<T> {
    public T decode(byte[] data) throws Exception;
}
