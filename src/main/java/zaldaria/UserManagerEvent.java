/*
 * Immutable event passed to UserManager listeners, pairing the manager that fired it with the
 * availability record that was just stored.
 */
package zaldaria;

import cti.turboview.packet.UserAvailabilityStruct;

public class UserManagerEvent {
	private final UserManager manager;
	private final UserAvailabilityStruct availability;

	public UserManagerEvent(final UserManager manager, final UserAvailabilityStruct availability) {
		this.manager = manager;
		this.availability = availability;
	}

	/**
	 * The record now held for the user, not the one it replaced.
	 */
	public UserAvailabilityStruct getStatus() {
		return availability;
	}

	public UserManager getManager() {
		return manager;
	}
}
