/*
 * Packet carrying a single User at Order 0; the no-argument constructor uses
 * User.createUnknownId().
 */
package cti.turboview.packet;

import cti.turboview.protocol.data.User;
import cti.turboview.serialization.Order;

public class CallAlertMsg implements Packet {
    @Order(order = 0)
    public User user;
    
    public CallAlertMsg(){
        this(User.createUnknownId());
    }

    public CallAlertMsg(User user) {
        this.user = user;
    }
}
