/*
 * Round-trips packets through TurboVUiCompactSerializer and ZaldaRiaStreamParser, and plain
 * objects through XMLSerializer. Frames come from serializing a CompletePacket with a fresh
 * PacketHeader. They are fed to the parser joined together, split in half, or around an unknown
 * type id, and each parseStream call returns the packets complete so far. Decoded messages are
 * compared field by field, and users are compared by toString.
 */
package zaldaria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cti.turboview.exception.InsufficientDataException;
import cti.turboview.packet.AudioStreamData;
import cti.turboview.packet.CompletePacket;
import cti.turboview.packet.LoginReplyMsg;
import cti.turboview.packet.Packet;
import cti.turboview.packet.PacketHeader;
import cti.turboview.packet.UserAvailabilityStruct;
import cti.turboview.packet.UserStatusChangeMsg;
import cti.turboview.packet.enums.LoginReply;
import cti.turboview.packet.enums.UserAvailabilityStatus;
import cti.turboview.protocol.data.AudioID;
import cti.turboview.protocol.data.User;
import cti.turboview.protocol.data.UserAccount;
import cti.turboview.serialization.XMLSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * Packets go through the same serializer and stream parser the client uses on the socket.
 */
public class ProtocolTest {
	private final TurboVUiCompactSerializer serializer = new TurboVUiCompactSerializer();

	/** Wrapper, null and whitespace values of the kinds the packets hold. */
	public static class XmlValues {
		public Integer count = 7;
		public Long unset;
		public byte[] none;
		public String[] names = { "Unit 1", null };
		public String text = " on my way\nETA 5 min ";
		public char channel = 1;
	}

	/**
	 * Serializes the header and message into the bytes the parser reads.
	 */
	private byte[] frame(Packet msg) {
		return serializer.serialize(new CompletePacket(new PacketHeader(), msg));
	}

	private static User user(long id, String name) {
		User u = new User(id, name);
		u.isMototrboRadio = true;
		return u;
	}

	/**
	 * Two entries with different statuses. The timestamp is past the int range and the coordinates
	 * are fractional and negative, so narrowing or sign errors show up.
	 */
	private static UserStatusChangeMsg statusMsg() {
		return new UserStatusChangeMsg(new UserAvailabilityStruct[] {
				new UserAvailabilityStruct(UserAvailabilityStatus.AVAILABLE(), 1234567890123L, user(7, "Dispatch"), 45.5f, -73.25f),
				new UserAvailabilityStruct(UserAvailabilityStatus.REMOVED(), 42L, user(8, "Unit 8"), 0f, 1f) }, true);
	}

	private static void assertUser(User expected, User actual) {
		// Only what toString prints is compared.
		assertEquals(expected.toString(), actual.toString());
	}

	private static void assertStatus(UserStatusChangeMsg expected, UserStatusChangeMsg actual) {
		assertEquals(expected.isDataCurrent, actual.isDataCurrent);
		assertEquals(expected.status.length, actual.status.length);
		for(int i = 0; i < expected.status.length; i++) {
			UserAvailabilityStruct e = expected.status[i], a = actual.status[i];
			assertEquals(e.userStatus.id, a.userStatus.id);
			assertEquals(e.lastUpdated, a.lastUpdated);
			assertUser(e.user, a.user);
			// A delta of 0 demands the exact float back.
			assertEquals(e.latitude, a.latitude, 0f);
			assertEquals(e.longitude, a.longitude, 0f);
		}
	}

	@Test
	public void framesWrittenTogetherArriveWhole() {
		// The ä in "pässword" is non-ASCII, so the string encoding has to carry it. priority is
		// set after construction to check that it is written too.
		LoginReplyMsg login = new LoginReplyMsg(LoginReply.SUCCESS(), user(3, "Base"), (byte)5,
				new UserAccount("ops", "pässword", true), 2, 1, 300);
		login.account.priority = 9;
		UserStatusChangeMsg status = statusMsg();
		byte[] first = frame(login), second = frame(status);
		// Both frames go into one buffer, as they may arrive from the socket.
		byte[] both = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, both, first.length, second.length);

		ZaldaRiaStreamParser parser = new ZaldaRiaStreamParser();
		parser.write(both);
		// The parser has to split at the end of the first frame and return both packets in order.
		CompletePacket[] packets = parser.parseStream();

		assertEquals(2, packets.length);
		LoginReplyMsg l = (LoginReplyMsg)packets[0].packet;
		assertEquals(login.response.A_value, l.response.A_value);
		assertUser(login.user, l.user);
		assertEquals(login.trialTimeout, l.trialTimeout);
		assertEquals("ops", l.account.user);
		assertEquals("pässword", l.account.password);
		assertEquals(9, l.account.priority);
		assertTrue(l.account.isAdmin);
		// The three version numbers come back in order. 300 is larger than a byte can hold.
		assertEquals("2.1.300", l.serverMajorVersion + "." + l.serverMinorVersion + "." + l.serverBuildVersion);
		assertStatus(status, (UserStatusChangeMsg)packets[1].packet);
	}

	@Test
	public void frameSplitAcrossWritesArrivesAfterSecondHalf() {
		// 0xA1B2C3D4E5 needs more than 32 bits, and char 60000 is above the signed 16-bit maximum,
		// so truncation or sign extension would change them. The data includes -128 and 127.
		AudioStreamData audio = new AudioStreamData(new AudioID(21, 0xA1B2C3D4E5L), (char)60000, new byte[] { 1, -2, 3, -128, 127 });
		byte[] bytes = frame(audio);
		int half = bytes.length / 2;
		// The header's length field counts only the bytes after the header.
		assertEquals(bytes.length - PacketHeader.NUM_BYTES_IN_HEADER, PacketHeader.createPacketHeader(bytes).length);
		ZaldaRiaStreamParser parser = new ZaldaRiaStreamParser();

		parser.write(Arrays.copyOfRange(bytes, 0, half));
		// Half a frame gives no packets. The bytes are kept until the rest arrives.
		assertEquals(0, parser.parseStream().length);
		parser.write(Arrays.copyOfRange(bytes, half, bytes.length));
		CompletePacket[] packets = parser.parseStream();

		assertEquals(1, packets.length);
		AudioStreamData a = (AudioStreamData)packets[0].packet;
		assertEquals(audio.aid, a.aid);
		assertEquals(audio.idx, a.idx);
		assertArrayEquals(audio.data, a.data);
	}

	@Test
	public void unknownMessageIsSkippedAndTheFramesAroundItArrive() {
		UserStatusChangeMsg status = statusMsg();
		ZaldaRiaStreamParser parser = new ZaldaRiaStreamParser();
		parser.write(frame(status));
		// Type id 100 is one this client has no class for, as a newer gateway may send.
		parser.write(new PacketHeader().constructPacketFor(new byte[] { 100, 0 }));
		parser.write(frame(status));
		CompletePacket[] packets = parser.parseStream();

		// Only the two known frames come out, and the frame after the unknown one is still found.
		assertEquals(2, packets.length);
		assertStatus(status, (UserStatusChangeMsg)packets[0].packet);
		assertStatus(status, (UserStatusChangeMsg)packets[1].packet);
	}

	@Test(expected = InsufficientDataException.class)
	public void truncatedUserListIsInsufficientData() throws Exception {
		// PCUserExUnavailableMsg (50) holding one User (23) whose bytes never came.
		serializer.unserialize(new byte[] { 50, 0, 23, 0, 1, 0, 0, 0 });
	}

	@Test
	public void xmlRoundTrip() throws Exception {
		UserStatusChangeMsg status = statusMsg();
		XMLSerializer xml = new XMLSerializer();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Serializes to XML in memory and reads the result back as the same class.
		xml.serializeObject(status, out);

		Object back = xml.unserializeObject(UserStatusChangeMsg.class, new ByteArrayInputStream(out.toByteArray()));

		assertStatus(status, (UserStatusChangeMsg)back);
	}

	@Test
	public void xmlKeepsWrappersNullsAndWhitespace() throws Exception {
		XMLSerializer xml = new XMLSerializer();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		xml.serializeObject(new XmlValues(), out);

		XmlValues back = (XmlValues)xml.unserializeObject(XmlValues.class, new ByteArrayInputStream(out.toByteArray()));

		// A null Long is expected back as 0, a null byte array as empty, and a null array element
		// as "". The edge spaces and the newline survive.
		assertEquals(Integer.valueOf(7), back.count);
		assertEquals(Long.valueOf(0), back.unset);
		assertEquals(0, back.none.length);
		assertArrayEquals(new String[] { "Unit 1", "" }, back.names);
		assertEquals(" on my way\nETA 5 min ", back.text);
		// char 1 is a control character that XML 1.0 cannot hold as text, yet it has to come back
		// as the value 1.
		assertEquals(1, back.channel);
	}
}
