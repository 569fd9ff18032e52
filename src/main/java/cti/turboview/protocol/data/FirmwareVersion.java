package cti.turboview.protocol.data;

import cti.turboview.serialization.Order;

/**
 * Firmware version of the radio, as reported by the gateway.
 */
public class FirmwareVersion {
	/**
	 * Written and read in the order major, minor, build.
	 */
	@Order(order = 0)
	public int major;
	@Order(order = 1)
	public int minor;
	@Order(order = 2)
	public int build;

	/**
	 * Needed by the serializer, which creates instances before filling them.
	 */
	public FirmwareVersion() {
	}
}
