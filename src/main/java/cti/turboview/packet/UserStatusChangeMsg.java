/*
 * Packet that carries a batch of user availability records plus the isDataCurrent flag, serialized
 * in that order; the default constructor gives an empty array rather than null.
 */
package cti.turboview.packet;

import cti.turboview.serialization.Order;

public class UserStatusChangeMsg implements Packet {
	@Order(order = 0)
	public UserAvailabilityStruct[] status;
	@Order(order = 1)
	public boolean isDataCurrent;
	
	public UserStatusChangeMsg() {
		this(new UserAvailabilityStruct[0], false);
	}
	public UserStatusChangeMsg(UserAvailabilityStruct[] status,boolean isCurrent) {
		super();
		this.status = status;
		isDataCurrent = isCurrent;
	}


}
