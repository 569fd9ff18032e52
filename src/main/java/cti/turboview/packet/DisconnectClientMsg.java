/*
 * Packet naming one User at Order 0, which defaults to User.createUnknownId() when built without
 * arguments.
 */
package cti.turboview.packet;

import cti.turboview.protocol.data.User;
import cti.turboview.serialization.Order;

public class DisconnectClientMsg implements Packet {
    @Order(order = 0)
    public User user;
    
    public DisconnectClientMsg(){
        this(User.createUnknownId());
    }

    public DisconnectClientMsg(User user) {
        this.user = user;
    }
}
