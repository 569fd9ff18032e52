package cti.turboview.packet;

import cti.turboview.protocol.data.FirmwareVersion;
import cti.turboview.serialization.Order;

/**
 * Transmitted by the radio
 * This the firmware version of the device.
 */
public class RadioFirmwareVersMsg implements Packet {
	/**
	 * Defaults to a freshly constructed FirmwareVersion rather than null.
	 */
	@Order(order=0)
	public FirmwareVersion version;
	
	public RadioFirmwareVersMsg() {
		this(new FirmwareVersion());
	}
	
	public RadioFirmwareVersMsg(FirmwareVersion version) {
		this.version = version;
	}
}
