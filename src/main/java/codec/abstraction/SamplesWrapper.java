package codec.abstraction;

/**
 * Decoded samples: the first length bytes of bytes are valid.
 */
public class SamplesWrapper {
	/**
	 * Replaced by a larger array when a decode needs more room.
	 */
	public byte[] bytes = new byte[0];
	public int length;
}
