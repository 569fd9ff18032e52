/*
 * Keeps the latest availability record for each known User and notifies listeners when a user
 * first appears or their status id changes. Every public method is synchronized on the manager, so
 * listeners run while its lock is held, and readers receive copied lists.
 */
package zaldaria;

import cti.turboview.packet.UserAvailabilityStruct;
import cti.turboview.protocol.data.User;
import cti.turbovui.packet.listeners.Listener;
import cti.turbovui.packet.listeners.ListenerList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserManager {
	/**
	 * Holds at most one record per User, as decided by User's equals and hashCode.
	 */
	private final HashMap<User, UserAvailabilityStruct> userStatus;
	private final ListenerList<UserManagerEvent> userStatusChangedListener;

	public UserManager() {
		userStatus = new HashMap<>();
		userStatusChangedListener = new ListenerList<>();
	}

	public synchronized void addUserManagerListener(final Listener<UserManagerEvent> listener) {
		userStatusChangedListener.addListener(listener);
	}

	/**
	 * Only a stored status whose id is 0 counts as available; unknown users and records without a
	 * status are reported unavailable.
	 */
	public synchronized boolean isUserAvailable(final User user) {
		final UserAvailabilityStruct value = userStatus.get(user);
		return value != null && value.userStatus != null && value.userStatus.id == 0;
	}

	public synchronized List<User> getKnownUsers() {
		final List<User> users = new ArrayList<>();
		final List<UserAvailabilityStruct> statuses = getUserAvailability();
		for (final UserAvailabilityStruct status : statuses) {
			users.add(status.user);
		}
		return users;
	}

	public synchronized boolean removeUserManagerListener(final Listener<UserManagerEvent> listener) {
		return userStatusChangedListener.removeListener(listener);
	}

	/**
	 * Records missing a user or a status are ignored. A record whose status id equals the stored
	 * one is neither stored nor announced, so other changed fields in it are discarded. A new
	 * user, or a different id, replaces the record and fires one event.
	 */
	public synchronized void updateUser(final UserAvailabilityStruct available) {
		if (available != null && available.user != null && available.userStatus != null) {
			final UserAvailabilityStruct oldStatus = userStatus.get(available.user);
			if (oldStatus == null) {
				userStatus.put(available.user, available);
				userStatusChangedListener.fireEvent(new UserManagerEvent(this, available));
			} else if (oldStatus.userStatus.id != available.userStatus.id) {
				userStatus.put(available.user, available);
				userStatusChangedListener.fireEvent(new UserManagerEvent(this, available));
			}
		}
	}

	public synchronized List<UserAvailabilityStruct> getUserAvailability() {
		return new ArrayList<>(userStatus.values());
	}

	/**
	 * Forgets all users without firing events; afterwards the next update for each user counts as
	 * new and fires again.
	 */
	public synchronized void clear() {
		userStatus.clear();
	}
}
