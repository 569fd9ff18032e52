/*
 * Carries an ordered array of users; the default constructor starts it empty rather than null.
 */
package cti.turboview.packet;

import cti.turboview.protocol.data.User;
import cti.turboview.serialization.Order;

public class PCUserExUnavailableMsg implements Packet {
	@Order(order=0)
	public User[] users;

	public PCUserExUnavailableMsg() {
		this.users = new User[0];
	}
}
