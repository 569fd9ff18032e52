package codec.abstraction;

import java.io.ByteArrayOutputStream;

import org.tritonus.lowlevel.gsm.Encoder;
import org.tritonus.lowlevel.gsm.GSMDecoder;
import org.tritonus.lowlevel.gsm.InvalidGSMFrameException;

/**
 * GSM 06.10 codec for little-endian PCM: 160 samples make one 33-byte frame.
 */
public class GSMCodec implements ICodec {
	public static final int SAMPLES_PER_FRAME = 160;
	public static final int BYTES_PER_FRAME = 33;

	private final Encoder encoder = new Encoder();
	private final GSMDecoder decoder = new GSMDecoder();
	private final int bytesPerSample;
	/**
	 * Reused across calls, so a frame can collect samples from several calls to encode.
	 */
	private final short[] samples = new short[SAMPLES_PER_FRAME];
	/**
	 * Samples of a partial frame, kept for the next call to encode.
	 */
	private int samplesHeld = 0;

	public GSMCodec(int bitsPerSample) {
		// 16 bits gives 2. Only the top two bytes of each sample are read, so samples wider than
		// 16 bits lose their low bytes.
		this.bytesPerSample = bitsPerSample / 8;
	}

	/**
	 * Only whole frames are returned; the samples left over start the next frame.
	 */
	@Override
	public byte[] encode(byte[] pcm, int offset, int length) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] frame = new byte[BYTES_PER_FRAME];
		// Stops before a sample that would run past the end, so a trailing partial sample is
		// dropped. For example, with 2-byte samples and length 5, i takes offset and offset + 2,
		// and the fifth byte is not read.
		int end = offset + length - bytesPerSample + 1;
		for (int i = offset; i < end; i += bytesPerSample) {
			// The top byte of each little-endian sample carries its sign.
			samples[samplesHeld++] = (short) ((pcm[i + bytesPerSample - 1] << 8) | (pcm[i + bytesPerSample - 2] & 0xFF));
			if (samplesHeld == SAMPLES_PER_FRAME) {
				encoder.encode(samples, frame);
				out.write(frame, 0, BYTES_PER_FRAME);
				samplesHeld = 0;
			}
		}
		return out.toByteArray();
	}

	/**
	 * Decodes the whole frames in the first length bytes of gsm into 16-bit little-endian PCM in
	 * out; a frame that fails to decode is left out.
	 */
	public void decodeAndConvertToBytes(byte[] gsm, int length, SamplesWrapper out) {
		int frames = length / BYTES_PER_FRAME;
		// Each decoded sample takes 2 bytes. For example, 70 bytes hold 2 whole frames, which need
		// 640 bytes.
		int needed = frames * SAMPLES_PER_FRAME * 2;
		// Reused when big enough, so bytes past out.length may hold older data.
		if (out.bytes == null || out.bytes.length < needed) {
			out.bytes = new byte[needed];
		}
		out.length = 0;
		for (int i = 0; i < frames; i++) {
			try {
				decoder.decode(gsm, i * BYTES_PER_FRAME, out.bytes, out.length, false);
				// Advanced only on success, so the next frame is written where a failed one would
				// have gone.
				out.length += SAMPLES_PER_FRAME * 2;
			} catch (InvalidGSMFrameException e) {
				e.printStackTrace();
			}
		}
	}
}
