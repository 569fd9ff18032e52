package codec.abstraction;

/**
 * Compresses raw audio.
 */
public interface ICodec {
	/**
	 * Encodes length bytes of PCM from offset; returns the encoded bytes, which may be empty.
	 */
	byte[] encode(byte[] pcm, int offset, int length);
}
