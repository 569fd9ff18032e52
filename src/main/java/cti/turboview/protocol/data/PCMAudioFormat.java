/*
 * Describes a PCM audio format as a sample rate, bits per sample and a compression value, each
 * tagged with an @Order position. A null compression is refused when the object is built.
 */
package cti.turboview.protocol.data;

import cti.turboview.serialization.Order;

public class PCMAudioFormat
{
	@Order(order = 0)
	public char sampleRate;
	
	@Order(order = 1)
	public char bitsPerSample;
	
	@Order(order = 2)
	public AudioFormatCompression compression;
	
	public PCMAudioFormat() {
		this((char)0, (char)0, AudioFormatCompression.NONE());
	}
	
	public PCMAudioFormat(char sampleRate, char bitsPerSample, AudioFormatCompression compression)
	{
		// Both constructors pass through this check, since the no-argument one delegates with
		// AudioFormatCompression.NONE().
		if(compression == null) {
			throw new NullPointerException("Compression cannot be null");
		}
		
		this.sampleRate = sampleRate;
		this.bitsPerSample = bitsPerSample;
		this.compression = compression;
	}
	
	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "[" + sampleRate + " " + bitsPerSample + " bit, compression=" + compression + "]";
	}
}
