/*
 * Turns CompletePacket objects into wire bytes and body bytes back into objects, using a
 * CompactSerializer with a fixed set of class registrations and little-endian byte order.
 * serialize builds the body in getPayloadBytes: a NullPacket yields an empty body, and any other
 * packet is serialized by reflection and then gzip-compressed when its header asks for it. The
 * header then frames the body through constructPacketFor. unserialize decodes only body bytes,
 * with no header handling; ZaldaRiaStreamParser calls it after reading a header. Serialization
 * failures are printed and reported as a null result rather than thrown.
 */
package zaldaria;

import cti.turboview.exception.InsufficientDataException;
import cti.turboview.packet.AckTextMsg;
import cti.turboview.packet.AudioHistoryEvent;
import cti.turboview.packet.AudioStreamBegin;
import cti.turboview.packet.AudioStreamData;
import cti.turboview.packet.AudioStreamEnd;
import cti.turboview.packet.CallAlertHistoryEvent;
import cti.turboview.packet.CallAlertMsg;
import cti.turboview.packet.CallAlertReplyMsg;
import cti.turboview.packet.CallStatusChangeMsg;
import cti.turboview.packet.ChannelZoneNameUpdateMsg;
import cti.turboview.packet.ChannelZoneStateMsg;
import cti.turboview.packet.CompletePacket;
import cti.turboview.packet.DisconnectClientMsg;
import cti.turboview.packet.EmergencyHistoryEvent;
import cti.turboview.packet.EmergencyReceiveMsg;
import cti.turboview.packet.EmergencyStateMsg;
import cti.turboview.packet.ExitCallAlertMsg;
import cti.turboview.packet.GatewayNameMsg;
import cti.turboview.packet.GatewayRadioIDMsg;
import cti.turboview.packet.GatewaySettingsReplyMsg;
import cti.turboview.packet.GetGatewaySettingsMsg;
import cti.turboview.packet.GetPreviousHistoryEventsMsg;
import cti.turboview.packet.HistoryAudioFileDataMsg;
import cti.turboview.packet.HistoryAudioFileStartMsg;
import cti.turboview.packet.HistoryAudioFileStopMsg;
import cti.turboview.packet.IndicatorUpdateMsg;
import cti.turboview.packet.IndicatorsUpdateMsg;
import cti.turboview.packet.LoginReplyMsg;
import cti.turboview.packet.LoginRequest;
import cti.turboview.packet.MonitorStateMsg;
import cti.turboview.packet.NullPacket;
import cti.turboview.packet.OnSendTextMsg;
import cti.turboview.packet.PCUserExAvailableMsg;
import cti.turboview.packet.PCUserExUnavailableMsg;
import cti.turboview.packet.Packet;
import cti.turboview.packet.PacketHeader;
import cti.turboview.packet.PingMsg;
import cti.turboview.packet.PingReplyMsg;
import cti.turboview.packet.PowerStateMsg;
import cti.turboview.packet.PressButtonMsg;
import cti.turboview.packet.RadioDisplayMsg;
import cti.turboview.packet.RadioFirmwareVersMsg;
import cti.turboview.packet.RadioStateChangeMsg;
import cti.turboview.packet.ReceiveTextMsg;
import cti.turboview.packet.RemoveHistoryEventMsg;
import cti.turboview.packet.RequestToSendAudio;
import cti.turboview.packet.RequestToSendAudioReply;
import cti.turboview.packet.RestartRadioMsg;
import cti.turboview.packet.ScanStateMsg;
import cti.turboview.packet.SendTextMsg;
import cti.turboview.packet.ServerConnectMsg;
import cti.turboview.packet.SetClientModeMsg;
import cti.turboview.packet.UpdateGatewayTimeMsg;
import cti.turboview.packet.UserAvailabilityStruct;
import cti.turboview.packet.UserStatusChangeMsg;
import cti.turboview.packet.enums.PacketDataFormat;
import cti.turboview.protocol.data.Channel;
import cti.turboview.protocol.data.HistoryEvent;
import cti.turboview.protocol.data.PCUserEx;
import cti.turboview.protocol.data.TextHistoryEvent;
import cti.turboview.protocol.data.User;
import cti.turboview.protocol.data.UserAccount;
import cti.turboview.protocol.data.Zone;
import cti.turboview.serialization.CompactSerializer;
import cti.turboview.util.GZIPUtil;

import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.ByteOrder;
import java.util.Arrays;

import protocol.ISerializer;

public class TurboVUiCompactSerializer implements ISerializer<CompletePacket, byte[]> {
	/**
	 * Both directions use this order, so changing it changes how multi-byte values are both
	 * written and read.
	 */
	private final ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;
	/**
	 * Holds the registrations made in the constructor; every serialize and unserialize call here
	 * goes through this one instance.
	 */
	private final CompactSerializer serializer = new CompactSerializer();

	/**
	 * Pairs each class with an integer code in the shared CompactSerializer. The codes are not
	 * contiguous. Changing or reusing one changes both how that class is written and which class
	 * bytes carrying that code are read back as.
	 */
	public TurboVUiCompactSerializer() {
		serializer.RegisterType(Array.class, 12);
		serializer.RegisterType(GetGatewaySettingsMsg.class, 20);
		serializer.RegisterType(GatewaySettingsReplyMsg.class, 22);
		serializer.RegisterType(User.class, 23);
		serializer.RegisterType(PCUserEx.class, 24);
		serializer.RegisterType(UserAccount.class, 25);
		serializer.RegisterType(Channel.class, 27);
		serializer.RegisterType(Zone.class, 28);
		serializer.RegisterType(LoginRequest.class, 29);
		serializer.RegisterType(LoginReplyMsg.class, 30);
		serializer.RegisterType(RadioStateChangeMsg.class, 31);
		serializer.RegisterType(RadioDisplayMsg.class, 32);
		serializer.RegisterType(RequestToSendAudio.class, 33);
		serializer.RegisterType(RequestToSendAudioReply.class, 34);
		serializer.RegisterType(AudioStreamBegin.class, 35);
		serializer.RegisterType(AudioStreamData.class, 36);
		serializer.RegisterType(AudioStreamEnd.class, 37);
		serializer.RegisterType(RemoveHistoryEventMsg.class, 38);
		serializer.RegisterType(PressButtonMsg.class, 39);
		serializer.RegisterType(CallStatusChangeMsg.class, 40);
		serializer.RegisterType(IndicatorUpdateMsg.class, 41);
		serializer.RegisterType(CallAlertMsg.class, 42);
		serializer.RegisterType(CallAlertReplyMsg.class, 43);
		serializer.RegisterType(ExitCallAlertMsg.class, 44);
		serializer.RegisterType(UserAvailabilityStruct.class, 47);
		serializer.RegisterType(UserStatusChangeMsg.class, 48);
		serializer.RegisterType(PCUserExAvailableMsg.class, 49);
		serializer.RegisterType(PCUserExUnavailableMsg.class, 50);
		serializer.RegisterType(EmergencyReceiveMsg.class, 55);
		serializer.RegisterType(EmergencyStateMsg.class, 56);
		serializer.RegisterType(ScanStateMsg.class, 57);
		serializer.RegisterType(MonitorStateMsg.class, 58);
		serializer.RegisterType(RestartRadioMsg.class, 59);
		serializer.RegisterType(PowerStateMsg.class, 60);
		serializer.RegisterType(ChannelZoneStateMsg.class, 61);
		serializer.RegisterType(DisconnectClientMsg.class, 62);
		serializer.RegisterType(ChannelZoneNameUpdateMsg.class, 63);
		serializer.RegisterType(ReceiveTextMsg.class, 64);
		serializer.RegisterType(SendTextMsg.class, 65);
		serializer.RegisterType(OnSendTextMsg.class, 66);
		serializer.RegisterType(AckTextMsg.class, 67);
		serializer.RegisterType(HistoryEvent.class, 68);
		serializer.RegisterType(AudioHistoryEvent.class, 69);
		serializer.RegisterType(TextHistoryEvent.class, 70);
		serializer.RegisterType(CallAlertHistoryEvent.class, 71);
		serializer.RegisterType(EmergencyHistoryEvent.class, 72);
		serializer.RegisterType(GetPreviousHistoryEventsMsg.class, 73);
		serializer.RegisterType(HistoryAudioFileStartMsg.class, 74);
		serializer.RegisterType(HistoryAudioFileStopMsg.class, 75);
		serializer.RegisterType(HistoryAudioFileDataMsg.class, 77);
		serializer.RegisterType(PingMsg.class, 86);
		serializer.RegisterType(PingReplyMsg.class, 87);
		serializer.RegisterType(UpdateGatewayTimeMsg.class, 88);
		serializer.RegisterType(GatewayNameMsg.class, 90);
		serializer.RegisterType(RadioFirmwareVersMsg.class, 91);
		serializer.RegisterType(IndicatorsUpdateMsg.class, 93);
		serializer.RegisterType(GatewayRadioIDMsg.class, 95);
		serializer.RegisterType(ServerConnectMsg.class, 98);
		serializer.RegisterType(SetClientModeMsg.class, 116);
	}

	/**
	 * Returns the body bytes for one packet. A NullPacket gives a zero-length array. Any other
	 * packet is serialized, and a failure there is printed and leaves the result null.
	 */
	private byte[] getPayloadBytes(final CompletePacket completePacket) {
		byte[] payloadBytes = null;
		final Packet packet = completePacket.packet;
		if (!(packet instanceof NullPacket)) {
			try {
				payloadBytes = serializeWithException(packet);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		} else {
			payloadBytes = new byte[0];
		}
		// Check if we should compress
		if (payloadBytes != null && payloadBytes.length > 0) {
			final PacketHeader header = completePacket.header;
			// Compression is decided only by the flag already on the header, so the caller must
			// set COMPRESSED before serializing; the header itself is not changed here. Empty
			// bodies skip this step, so a NullPacket body stays zero bytes even when the flag is
			// set.
			if (header.isFlagSet(PacketDataFormat.COMPRESSED)) {
				try {
					payloadBytes = GZIPUtil.gzipCompressData(payloadBytes);
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
		return payloadBytes;
	}

	@Override
	public byte[] serialize(final CompletePacket packet) {
		if (packet == null) {
			throw new NullPointerException("Object cannot be null");
		}
		final byte[] payloadBytes = getPayloadBytes(packet);
		return payloadBytes != null ? packet.header.constructPacketFor(payloadBytes) : null;
	}

	/**
	 * Fixes the byte order for the shared serializer; its checked reflection exceptions are caught
	 * in getPayloadBytes.
	 */
	private byte[] serializeWithException(final Object obj) throws IllegalArgumentException, SecurityException,
			IllegalAccessException, NoSuchFieldException {
		return serializer.serializeClass(obj, byteOrder);
	}

	/**
	 * Reads an object using the same registrations and byte order as writing. Nothing here strips
	 * a header, so callers pass only the body. ZaldaRiaStreamParser passes exactly header.length
	 * bytes read after the header.
	 */
	public Object unserialize(final byte[] bytes) throws SecurityException, InstantiationException,
			IllegalAccessException, NoSuchFieldException, InsufficientDataException {
		return serializer.unserializeClass(bytes, byteOrder);
	}

	/**
	 * Demonstration entry point. It serializes a PCUserExUnavailableMsg holding one unknown-id
	 * User under a default header and prints the body bytes that follow the header. It then
	 * unserializes a hand-built 8-byte array and prints the result or the stack trace.
	 */
	public static void main(final String[] args) {
		final TurboVUiCompactSerializer serializer = new TurboVUiCompactSerializer();
		final PacketHeader header = new PacketHeader();
		final PCUserExUnavailableMsg message = new PCUserExUnavailableMsg();
		// A User array goes through the same registered serializer as the message that holds it.
		message.users = new User[] { User.createUnknownId() };

		final byte[] bytes = serializer.serialize(new CompletePacket(header, message));
		final byte[] crashBytes = new byte[8];
		crashBytes[0] = 50;
		crashBytes[2] = 23;
		crashBytes[4] = 1;

		// Drops the first NUM_BYTES_IN_HEADER bytes to leave the body. This needs serialize to
		// have returned a non-null array; otherwise bytes.length throws.
		byte[] justBody = new byte[bytes.length - PacketHeader.NUM_BYTES_IN_HEADER];
		System.arraycopy(bytes, PacketHeader.NUM_BYTES_IN_HEADER, justBody, 0, justBody.length);
		System.out.println(Arrays.toString(justBody));

		try {
			final Object packet = serializer.unserialize(crashBytes);
			System.out.println(packet);
		} catch (SecurityException | InstantiationException | IllegalAccessException | NoSuchFieldException
				| InsufficientDataException e) {
			e.printStackTrace();
		}
	}
}
