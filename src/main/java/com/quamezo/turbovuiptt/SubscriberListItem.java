/*
 * Wraps a protocol User with a mutable availability flag and a display name taken once from the
 * user's filtered name. ALPHABETICAL_COMPARATOR puts the shared DEFAULT item first, then groups
 * before single users, then orders by raw name and finally by id.
 */
package com.quamezo.turbovuiptt;

import cti.turboview.protocol.data.User;

import java.util.Comparator;

public class SubscriberListItem {
	private boolean isAvailable;
	private final User user;
	private final String name;

	/**
	 * DEFAULT stands for the unknown-id user and is always created as available; its toString
	 * shows DEFAULT, and the comparator recognises it by identity, not by equals.
	 */
	public static final SubscriberListItem DEFAULT = new SubscriberListItem(User.createUnknownId(), true) {
		public String toString() {
			return "DEFAULT";
		}
	};

	public SubscriberListItem(User user, boolean isAvaiable) {
		if (user == null) {
			throw new NullPointerException("User cannot be null");
		}
		this.user = user;
		this.isAvailable = isAvaiable;
		this.name = this.user.getFilteredName();
	}

	public void setAvailable(boolean available) {
		this.isAvailable = available;
	}

	public boolean isAvailable() {
		return this.isAvailable;
	}

	public User getUser() {
		return this.user;
	}

	public String toString() {
		return this.name;
	}

	public static final Comparator<SubscriberListItem> ALPHABETICAL_COMPARATOR =
		new Comparator<SubscriberListItem>() {
			public int compare(SubscriberListItem i1, SubscriberListItem i2) {
				int groupCheck = 0;

				if (i1 == DEFAULT) {
					groupCheck = (i2 == DEFAULT) ? 0 : -1;
				} else if (i2 == DEFAULT) {
					groupCheck = 1;
				} else {
					User u1 = i1.getUser();
					User u2 = i2.getUser();

					// Example: a group named Zulu sorts before a user named Alice, because
					// checkGroups decides before names are compared.
					groupCheck = checkGroups(u1, u2);
					if (groupCheck == 0) {
						groupCheck = nameCheck(u1, u2);

						if (groupCheck == 0) {
							groupCheck = idCheck(u1, u2);
						}
					}
				}

				return groupCheck;
			}

			private int idCheck(User u1, User u2) {
				Long id1 = u1.id;
				Long id2 = u2.id;
				return id1.compareTo(id2);
			}

			private boolean isNullOrEmpty(String s) {
				return (s == null || s.trim().equals(""));
			}

			// Null or blank names sort after named users, so Bob comes before an empty name; two
			// blank names tie, and the comparator then falls through to idCheck.
			private int nameCheck(User u1, User u2) {
				boolean empty1 = isNullOrEmpty(u1.name);
				boolean empty2 = isNullOrEmpty(u2.name);

				int nameCheck;
				if (empty1 == empty2) {
					if (empty1) {
						nameCheck = 0;
					} else {
						nameCheck = u1.name.compareTo(u2.name);
					}
				} else {
					if (empty1) {
						nameCheck = 1;
					} else {
						nameCheck = -1;
					}
				}

				return nameCheck;
			}

			private int checkGroups(User u1, User u2) {
				int retval;
				if (u1.isGroup == u2.isGroup) {
					retval = 0;
				} else {
					if (u1.isGroup) {
						retval = -1;
					} else {
						retval = 1;
					}
				}
				return retval;
			}
		};
}
