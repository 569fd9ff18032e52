/*
 * Wraps a one-byte license value for serialization; two shared public constants hold 0 and 1, and
 * the public no-argument constructor yields 0.
 */
package cti.turboview.packet.enums;

import cti.turboview.serialization.Order;

public final class LicenseType {
	public static final LicenseType TURBOVUI_SOLO = new LicenseType((byte)0);
	public static final LicenseType TURBOVUI_DISPATCH = new LicenseType((byte)1);
	
	@Order(order = 0)
	public byte license_value;
	
	public LicenseType() {
		this((byte)0);
	}
	
	private LicenseType(byte value) {
		license_value = value;
	}
}
