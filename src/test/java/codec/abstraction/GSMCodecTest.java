/*
 * Tests GSMCodec on 16-bit PCM sine tones made by tone. Encoding turns each 320 bytes of input
 * into one 33-byte frame, and decoding turns each frame back into 320 bytes. The loudness of the
 * decoded audio, measured by rms, must follow the input amplitude.
 */
package codec.abstraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GSMCodecTest {
	/** 16-bit little-endian sine of the given amplitude, samples long. */
	private static byte[] tone(int samples, double amplitude) {
		byte[] pcm = new byte[samples * 2];
		for (int i = 0; i < samples; i++) {
			// The phase steps 440/8000 of a turn per sample, giving 440 Hz at 8000 samples a
			// second.
			short s = (short) (amplitude * Math.sin(2 * Math.PI * 440 * i / 8000.0));
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		return pcm;
	}

	private static double rms(byte[] pcm, int length) {
		double sum = 0;
		for (int i = 0; i + 1 < length; i += 2) {
			// The high byte keeps its sign and the low byte is masked, which rebuilds the signed
			// sample; e.g. the bytes 0x18, 0xFC give -1024 | 24 = -1000.
			short s = (short) ((pcm[i + 1] << 8) | (pcm[i] & 0xFF));
			sum += (double) s * s;
		}
		// Divides by the sample count, length / 2, not by the byte count.
		return Math.sqrt(sum / (length / 2));
	}

	/** Decodes the second frame of a steady tone: the first is the codec settling. */
	private static double decodedLevel(double amplitude) {
		GSMCodec codec = new GSMCodec(16);
		// 640 bytes are two whole frames, so 66 bytes come out.
		byte[] gsm = codec.encode(tone(320, amplitude), 0, 640);
		SamplesWrapper out = new SamplesWrapper();
		codec.decodeAndConvertToBytes(gsm, gsm.length, out);
		assertEquals(640, out.length);
		byte[] second = new byte[320];
		System.arraycopy(out.bytes, 320, second, 0, 320);
		return rms(second, 320);
	}

	@Test
	public void framesOf320BytesEncodeTo33AndDecodeBackFollowingTheLevel() {
		GSMCodec codec = new GSMCodec(16);
		byte[] pcm = tone(160, 8000);
		// A partial frame gives nothing until the rest arrives.
		assertEquals(0, codec.encode(pcm, 0, 200).length);
		// 200 + 120 = 320 bytes completes the frame.
		byte[] gsm = codec.encode(pcm, 200, 120);
		assertEquals(33, gsm.length);

		SamplesWrapper out = new SamplesWrapper();
		codec.decodeAndConvertToBytes(gsm, gsm.length, out);
		assertEquals(320, out.length);

		double loud = decodedLevel(8000);
		double quiet = decodedLevel(1000);
		// An amplitude ratio of 8 must show as more than 3 in the decoded level, and the quiet
		// tone must not decode to near silence.
		assertTrue("loud " + loud + " quiet " + quiet, loud > 3 * quiet && quiet > 100);
	}
}
