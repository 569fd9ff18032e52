/*
 * Holds the login fields a client sends: license, credentials, host name and user, address list,
 * MAC, client version, receive audio format, patch number and last user. Each @Order value fixes
 * the field's position for the serializer, so renumbering a field changes the wire layout. The
 * no-argument constructor delegates to the full one with empty strings, a zero version and the
 * dispatch license.
 */
package cti.turboview.packet;

import cti.turboview.packet.enums.LicenseType;
import cti.turboview.protocol.data.AudioFormatCompression;
import cti.turboview.protocol.data.User;
import cti.turboview.serialization.Order;

public class LoginRequest implements Packet {
	@Order(order=0)
	public LicenseType license_type;
	@Order(order=1)
	public String user = "";
	@Order(order=2)
	public String pass = "";
	@Order(order=3)
	public String computerUser = "";
	@Order(order=4)
	public String computerName = "";
	@Order(order=5)
	public String[] ip = new String[0];
	@Order(order=6)
	public String macAddress;
	@Order(order=7)
	public int clientMajorVersion;
	@Order(order=8)
	public int clientMinorVersion;
	@Order(order=9)
	public AudioFormatCompression recieveFormat;
	@Order(order=10)
	public long patchID;
	@Order(order=11)
	public User lastUser;
	
	
	public LoginRequest(LicenseType licenseType, String user, String pass, 
						String computerUser, String computerName, String[] ip, 
						String MacAddress, int maj, int min) {
		
		this.license_type = licenseType;
		this.user = user;
		this.pass = pass;
		this.computerUser = computerUser;
		this.computerName = computerName;
		this.ip = ip;
		this.macAddress = MacAddress;
		this.clientMajorVersion = maj;
		this.clientMinorVersion = min;
		// These three are not constructor parameters: they start as no compression, an unknown
		// user and 0, and PacketHelper later overwrites the format and the user.
		this.recieveFormat = AudioFormatCompression.NONE();
		this.lastUser = User.createUnknownId();
		this.patchID = 0;
	}
	
	public LoginRequest() {
		this(LicenseType.TURBOVUI_DISPATCH, "", "", "", "",
				new String[0], "", 0, 0);
	}
	
	@Override
	public String toString() {
		return (this.getClass().getSimpleName() + "[version=" + clientMajorVersion + "." + clientMinorVersion + "]");
	}
}
