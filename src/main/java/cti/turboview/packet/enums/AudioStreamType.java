/*
 * Holds an int audio stream type code from 0 to 5 in a public field. RX() and TX() each return a
 * fresh instance built from a private prototype's value, so changing the result leaves the
 * prototype untouched.
 */
package cti.turboview.packet.enums;

public class AudioStreamType {
	private static AudioStreamType RX = new AudioStreamType(0);
	private static AudioStreamType TX = new AudioStreamType(1);
	private static AudioStreamType INTERCOM = new AudioStreamType(2);
	private static AudioStreamType MONITOR = new AudioStreamType(3);
	private static AudioStreamType REMOTE_MONITOR = new AudioStreamType(4);
	private static AudioStreamType EMERGENCY = new AudioStreamType(5);
	

	public int value;
	public static AudioStreamType RX(){
		return new AudioStreamType(RX.value);
	}
	public static AudioStreamType TX(){
		return new AudioStreamType(TX.value);
	}
	private AudioStreamType(int value) {
		this.value = value;
	}
	
}
