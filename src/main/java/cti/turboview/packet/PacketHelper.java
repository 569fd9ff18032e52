/*
 * Builds the CompletePacket objects the client sends. Each construct method makes a fresh
 * PacketHeader, sets its COMPACT_SERIALIZED flag (the ping sets PING instead), and pairs it with a
 * newly built message body. The headers keep zero uid, checksum and length, which
 * PacketHeader.constructPacketFor computes from a payload when it writes bytes. The injected
 * device details are the only state; they supply the addresses, MAC and device name for the login
 * request, and a null MAC or name falls back to a fixed placeholder.
 */
package cti.turboview.packet;

import cti.turboview.packet.enums.AUDIO_DIRECTION;
import cti.turboview.packet.enums.AudioStreamType;
import cti.turboview.packet.enums.ClientMode;
import cti.turboview.packet.enums.LicenseType;
import cti.turboview.packet.enums.PacketDataFormat;
import cti.turboview.protocol.data.AudioFormatCompression;
import cti.turboview.protocol.data.AudioID;
import cti.turboview.protocol.data.PCMAudioFormat;
import cti.turboview.protocol.data.RadioConstants;
import cti.turboview.protocol.data.User;

import zaldaria.IDeviceDetails;

/**
 * Builds complete packets for the messages sent to the server.
 */
public class PacketHelper {
	/**
	 * Source of the local addresses, MAC and device name; it is checked for null once in the
	 * constructor, so later calls dereference it directly.
	 */
	private final IDeviceDetails deviceDetails;

	/**
	 * Create a new packet helper with the given device details.
	 * @param details must not be null
	 */
	public PacketHelper(IDeviceDetails details) {
		if(details == null) throw new NullPointerException("Details cannot be null");
		this.deviceDetails = details;
	}


	public CompletePacket constructSendTextMessage(User user, String text) {
		PacketHeader header = new PacketHeader();
		header.setFlag(PacketDataFormat.COMPACT_SERIALIZED, true); //let the system auto-generate the guid

		// The given user becomes the message's toUser, the recipient.
		SendTextMsg textMsg = new SendTextMsg(user, text);
		CompletePacket packet = new CompletePacket(header, textMsg);
		return packet;
	}


	public CompletePacket constructMonitorStateMessage(boolean onOrOff) {
		PacketHeader header = new PacketHeader();
		header.setFlag(PacketDataFormat.COMPACT_SERIALIZED, true);

		MonitorStateMsg monitorState = new MonitorStateMsg(onOrOff);
		CompletePacket packet = new CompletePacket(header, monitorState);
		return packet;
	}


	public CompletePacket constructScanStateMessage(boolean onOrOff) {
		PacketHeader header = new PacketHeader();
		header.setFlag(PacketDataFormat.COMPACT_SERIALIZED, true);

		ScanStateMsg scanState = new ScanStateMsg(onOrOff);
		CompletePacket packet = new CompletePacket(header, scanState);
		return packet;
	}


	public CompletePacket constructRebootRadioMessage() {
		PacketHeader header = new PacketHeader();
		header.setFlag(PacketDataFormat.COMPACT_SERIALIZED, true);

		RestartRadioMsg restart = new RestartRadioMsg();
		CompletePacket packet = new CompletePacket(header, restart);
		return packet;
	}


	public CompletePacket constructChangeChannelMsg(char channelID, char zoneID) {
		PacketHeader header = new PacketHeader();
		header.setFlag(PacketDataFormat.COMPACT_SERIALIZED, true);

		ChannelZoneStateMsg changeChannel = new ChannelZoneStateMsg(channelID, zoneID);
		CompletePacket packet = new CompletePacket(header, changeChannel);
		return packet;
	}


	public CompletePacket constructPowerStateMessage(boolean highOrLow) {
		PacketHeader header = new PacketHeader();
		header.setFlag(PacketDataFormat.COMPACT_SERIALIZED, true);

		// true maps to XCMP_PWR_LEVEL.HIGH and false to LOW, the only two levels PowerStateMsg's
		// constructor accepts; any other value would make it throw.
		PowerStateMsg powerStateMsg = new PowerStateMsg(highOrLow ? RadioConstants.XCMP_PWR_LEVEL.HIGH : RadioConstants.XCMP_PWR_LEVEL.LOW);
		CompletePacket packet = new CompletePacket(header, powerStateMsg);
		return packet;
	}


	/**
	 * id, idx and bytes go into AudioStreamData in that order.
	 */
	public CompletePacket constructAudioData(AudioID id, char idx, byte[] bytes) { 
		PacketHeader header = new PacketHeader();
		header.setFlag(PacketDataFormat.COMPACT_SERIALIZED, true);

		AudioStreamData data = new AudioStreamData(id, idx, bytes);
		CompletePacket packet = new CompletePacket(header, data);
		return packet;
	}

	/**
	 * Shared by constructLongPress and constructShortPress, which differ only in the PUI_STATE
	 * byte. It fills the header and packet fields of an empty CompletePacket directly instead of
	 * using the two-argument constructor.
	 */
	private final CompletePacket constructPressButtonPacket(short id, byte state) {
		CompletePacket packet = new CompletePacket();
		{
			PacketHeader header = new PacketHeader();
			header.setFlag(PacketDataFormat.COMPACT_SERIALIZED, true);
			packet.header = header;
		}
		{
			PressButtonMsg pressButtonMsg = new PressButtonMsg(id, state);
			packet.packet = pressButtonMsg;
		}
		return packet;
	}

	public CompletePacket constructLongPress(short id) {
		return this.constructPressButtonPacket(id, RadioConstants.PressButtonInfo.PUI_STATE.LONG_PRESS);
	}

	public CompletePacket constructShortPress(short id) {
		return this.constructPressButtonPacket(id, RadioConstants.PressButtonInfo.PUI_STATE.SHORT_PRESS);
	}

	public CompletePacket constructAudioStreamEnd(AudioID audioID) {
		AudioStreamEnd streamEnd = new AudioStreamEnd(audioID);
		CompletePacket packet = new CompletePacket();
		PacketHeader header = new PacketHeader();
		header.setFlag(PacketDataFormat.COMPACT_SERIALIZED, true);
		packet.header = header;
		packet.packet = streamEnd;
		return packet;
	}

	/**
	 * Builds a network ping packet
	 */
	public CompletePacket constructPing() {
		PacketHeader header = new PacketHeader();
		CompletePacket packet = new CompletePacket(header, new NullPacket());
		// PING, not COMPACT_SERIALIZED, is the only flag set. Setting it after the header went
		// into CompletePacket still takes effect, because the next line stores this same header
		// object in the packet.
		header.setFlag(PacketDataFormat.PING, true);
		packet.header = header;
		return packet;
	}

	/**
	 * Starts from LoginRequest's defaults and overwrites most fields; patchID stays 0. The license
	 * is forced to TURBOVUI_SOLO and the receive format to OPENGSM, which replaces the
	 * constructor's dispatch license and no compression. userSessionID becomes lastUser.
	 */
	public CompletePacket constructLoginRequest(String username, String pass,
			int majorVersion,
			int minorVersion,
			User userSessionID) {

		CompletePacket packet = new CompletePacket();
		{
			PacketHeader header = new PacketHeader();
			header.setFlag(PacketDataFormat.COMPACT_SERIALIZED, true); //no guid, no checksum
			packet.header = header;
		}
		{
			LoginRequest request = new LoginRequest();
			request.recieveFormat = AudioFormatCompression.OPENGSM();
			request.ip = this.deviceDetails.getLocalIPs(); //not necessarily ip addresses at all

			//both taken from the device name
			request.computerName = getComputerUserName();
			request.computerUser = getComputerUserName();

			//these are provided
			request.user = username;
			request.pass = pass;
			request.license_type = LicenseType.TURBOVUI_SOLO;
			request.clientMajorVersion = majorVersion;
			request.clientMinorVersion = minorVersion;
			// Never null: getMacAddress substitutes a placeholder when the device reports none.
			request.macAddress = getMacAddress();
			request.lastUser = userSessionID;

			packet.packet = request;
		}
		return packet;
	}

	public CompletePacket constructSetClientMode(ClientMode mode) {
		CompletePacket packet = new CompletePacket();
		{
			PacketHeader header = new PacketHeader();
			header.setFlag(PacketDataFormat.COMPACT_SERIALIZED, true);
			packet.header = header;
		}
		{
			SetClientModeMsg msg = new SetClientModeMsg(mode);
			packet.packet = msg;
		}
		return packet;
	}

	/**
	 * Valid mac will look something like "00-00-5E-00-53-01"
	 * @return 00-00-00-00-00-00 or valid mac address
	 */
	public String getMacAddress() {
		// Only null is replaced; a non-null value, even an empty one, is returned unchanged.
		String mac = this.deviceDetails.getDeviceMac();

		if(mac == null) mac = "00-00-00-00-00-00";
		return mac;
	}

	/**
	 * Name of this device as reported by the device details.
	 * @return the device name, or "unknown" if there is none
	 */
	public String getComputerUserName() {
		// Only null is replaced; an empty name passes through and is then used as both
		// computerName and computerUser in the login request.
		String deviceName = this.deviceDetails.getDeviceName();
		if(deviceName == null) deviceName = "unknown";
		return deviceName;
	}

	/**
	 * audioDir is always AUDIO_DIRECTION.DEFAULT(); callers cannot choose a direction here.
	 */
	public CompletePacket constructRequestToSendAudio(User user, AudioID audioID) {
		PacketHeader header = new PacketHeader();
		header.setFlag(PacketDataFormat.COMPACT_SERIALIZED, true);
		RequestToSendAudio audio = new RequestToSendAudio();
		audio.user = user;
		audio.audioID = audioID;
		audio.audioDir = AUDIO_DIRECTION.DEFAULT(); 

		CompletePacket packet = new CompletePacket(header, audio);
		return packet;
	}

	/**
	 * crossMuteId is fixed at 0 and type at AudioStreamType.TX(), so every stream begun here is
	 * marked as transmit; radioGroup is passed through unchanged.
	 */
	public CompletePacket constructAudioStreamBegin(
			PCMAudioFormat format,
			AudioID audioID,
			User fromUser,
			User toUser,
			int radioGroup) {
		PacketHeader header = new PacketHeader();
		header.setFlag(PacketDataFormat.COMPACT_SERIALIZED, true);
		
		AudioStreamBegin begin = new AudioStreamBegin();
		begin.audioFormat = format;
		begin.fromUser = fromUser;
		begin.toUser = toUser;
		begin.radioGroup = radioGroup;
		begin.aid = audioID;
		begin.crossMuteId = 0;
		begin.type = AudioStreamType.TX();
		
		CompletePacket packet = new CompletePacket(header, begin);
		return packet;
	}
}
