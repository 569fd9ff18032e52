/*
 * Represents an audio compression choice as a single serialized byte from 0 to 3. The factory
 * methods return new instances copied from private prototypes. equals compares only the byte, so a
 * factory result matches any instance with the same code. toString wraps the name in brackets; for
 * example, GSM() prints AudioCompressionFormat[ GSM ].
 */
package cti.turboview.protocol.data;

import cti.turboview.serialization.Order;

public final class AudioFormatCompression {
	
	private static final AudioFormatCompression NONE = new AudioFormatCompression(0);
	private static final AudioFormatCompression GSM  = new AudioFormatCompression(1);
	private static final AudioFormatCompression GZIP = new AudioFormatCompression(2);
	private static final AudioFormatCompression OPEN_GSM = new AudioFormatCompression(3);
	
	@Order(order = 0)
	public byte value;
	
	public static AudioFormatCompression NONE(){
		return new AudioFormatCompression(NONE.value);
	}
	public static AudioFormatCompression GZIP(){
		return new AudioFormatCompression(GZIP.value);
	}
	public static AudioFormatCompression GSM(){
		return new AudioFormatCompression(GSM.value);
	}
	/**
	 * The method is named OPENGSM while the prototype is OPEN_GSM; both carry code 3.
	 */
	public static AudioFormatCompression OPENGSM(){
		return new AudioFormatCompression(OPEN_GSM.value);
	}
	
	private AudioFormatCompression(int value) {
		this.value = (byte)value;
	}
	
	@Override
	public String toString(){
		String s = "AudioCompressionFormat[ ";
		
		switch (value) {
		case 0:{
			s += "NONE";
			break;
		}
		case 1:{
			s += "GSM";
			break;
		}
		case 2 : {
			s += "GZIP";
			break;
		}
		case 3 : {
			s += "OPENGSM";
			break;
		}
		default:
			s += "UNKNOWN";
		}
		
		// The closing bracket is added on every path, including UNKNOWN.
		return s += " ]";
		
	}
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof AudioFormatCompression){
			AudioFormatCompression o = (AudioFormatCompression)obj;
			return value == o.value;
		}else {
			return false;
		}
	}
}
