/*
 * Holds one user's availability record, made of a status, a last-update time, the user and a
 * latitude/longitude pair. The @Order values fix the field sequence 0 to 4 for the serialization
 * code.
 */
package cti.turboview.packet;

import cti.turboview.packet.enums.UserAvailabilityStatus;
import cti.turboview.protocol.data.User;
import cti.turboview.serialization.Order;

public class UserAvailabilityStruct {
	@Order(order = 0)
	public UserAvailabilityStatus userStatus;
	@Order(order = 1)
	public long lastUpdated;
	@Order(order = 2)
	public User user;
	
	//lat/long
	@Order(order = 3)
	public float latitude;
	@Order(order = 4)
	public float longitude;

	public UserAvailabilityStruct() {
		// Defaults: the status comes from UserAvailabilityStatus(), which is unavailable;
		// lastUpdated is Long.MIN_VALUE; the user has an unknown id; the coordinates are 0,0. None
		// of these is null.
		this(new UserAvailabilityStatus(), Long.MIN_VALUE, User.createUnknownId(), 0,0);
	}
	
	public UserAvailabilityStruct(UserAvailabilityStatus s, long lastUpdated,
			User u,float lat, float lon) {
		super();
		userStatus = s;
		this.lastUpdated = lastUpdated;
		user = u;
		this.latitude = lat;
		this.longitude = lon;
	}

	@Override
	public String toString() {
		// Only the status and user are printed; the timestamp and coordinates are left out.
		return "UserAvailabilityStruct: "+userStatus+" "+user;
	}

}
