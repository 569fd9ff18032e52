package cti.turboview.packet;

/**
 * Cause the radio to reboot.
 */
public class RestartRadioMsg implements Packet {
	
}
