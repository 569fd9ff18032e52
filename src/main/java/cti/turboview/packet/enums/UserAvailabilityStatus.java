/*
 * Wraps an availability code as a serialized int; the public constants 0, 1 and 2 name the codes
 * for the factories and for toString. The public no-argument constructor yields unavailable (1),
 * so a default-built record reads UNAVAILABLE.
 */
package cti.turboview.packet.enums;

import cti.turboview.serialization.Order;

public class UserAvailabilityStatus {
	public static final int available = 0;
	public static final int unavailable = 1;
	public static final int removed = 2;
	
	@Order(order = 0)
	public int id;
	
	private UserAvailabilityStatus(int id) {
		this.id = id;
	}
	public UserAvailabilityStatus() {
		this(unavailable);
	}
	public static UserAvailabilityStatus AVAILABLE(){
		return new UserAvailabilityStatus(available);
	}
	public static UserAvailabilityStatus UNAVAILABLE(){
		return new UserAvailabilityStatus(unavailable);
	}
	public static UserAvailabilityStatus REMOVED(){
		return new UserAvailabilityStatus(removed);
	}

	@Override
	public String toString(){
		String s;
		// The case labels work because the int constants are compile-time constants; any other id
		// prints STATUS UNKNOWN.
		switch (id) {
		case available:
			s = "AVAILABLE";
			break;
		case unavailable:
			s = "UNAVAILABLE";
			break;
		case removed:
			s = "REMOVED";
			break;
		default:
			s = "STATUS UNKNOWN";
			break;
		}
		return s;
	}
}
