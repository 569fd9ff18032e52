/*
 * Compresses a byte array into GZIP format and inflates GZIP bytes back, both wholly in memory, so
 * the whole input and output are held at once.
 */
package cti.turboview.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZip compression and decompression of byte arrays.
 */
public final class GZIPUtil {

	public static byte[] gzipCompressData(byte data[]) throws IOException {
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		GZIPOutputStream gzipOut;
		gzipOut = new GZIPOutputStream(byteOutputStream);
		gzipOut.write(data);
		// Closing the GZIP stream writes the last deflated data and the trailer; reading the
		// buffer before this would give an incomplete archive.
		gzipOut.close();
		return byteOutputStream.toByteArray();
	}

	public static byte[] gzipUncompressData(byte data[]) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
		GZIPInputStream input = new GZIPInputStream(byteInput);
		byte b[] = new byte[1024];
		int read;
		// Copies in 1024-byte chunks until read reports end of stream with -1; input that is not
		// GZIP fails with an IOException from the constructor or from read.
		while ((read = input.read(b)) > 0) {
			out.write(b, 0, read);
		}
		return out.toByteArray();
	}
}
