/*
 * Checks that Constants reports the hardware address of the interface bound to the local host's
 * address, working out the expected string and number itself through java.net.
 */
package cti.turboview.protocol.data;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;

public class ConstantsTest {
	/** Whatever interface the local host has: its hardware address, or null and 0 without one. */
	@Test
	public void macLookupsReadTheInterfaceHardwareAddress() throws Exception {
		NetworkInterface ni = NetworkInterface.getByInetAddress(InetAddress.getLocalHost());
		// Either step can give null: no interface holds that address, or the interface has no
		// hardware address. Both cases expect null and 0.
		byte[] mac = ni == null ? null : ni.getHardwareAddress();
		String expected = null;
		long expectedLong = 0;
		if(mac != null) {
			expected = "";
			// Each byte is appended as a signed decimal with no separator, so the bytes {0x0A,
			// 0xFF} give "10-1".
			for(byte b : mac)
				expected += b;
			// A six-byte address is zero-padded to eight bytes and read little-endian, so its
			// first byte ends up lowest.
			expectedLong = ByteBuffer.wrap(Arrays.copyOf(mac, 8)).order(ByteOrder.LITTLE_ENDIAN).getLong();
		}

		assertEquals(expected, Constants.getStringMac());
		assertEquals(expectedLong, Constants.getMac());
	}
}
