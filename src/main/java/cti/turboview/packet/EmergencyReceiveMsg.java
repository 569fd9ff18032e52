/*
 * Packet carrying one User at Order 0, which the no-argument constructor sets to
 * User.createUnknownId().
 */
package cti.turboview.packet;

import cti.turboview.protocol.data.User;
import cti.turboview.serialization.Order;

public class EmergencyReceiveMsg implements Packet {
    @Order(order = 0)
    public User user;

    public EmergencyReceiveMsg() {
        this(User.createUnknownId());
    }

    public EmergencyReceiveMsg(User user) {
        this.user  = user;
    }
}
