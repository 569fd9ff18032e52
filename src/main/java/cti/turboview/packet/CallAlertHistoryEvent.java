/*
 * A HistoryEvent that is also a Packet, adding one field, the target User at Order 0, which
 * defaults to User.createUnknownId().
 */
package cti.turboview.packet;

import cti.turboview.protocol.data.HistoryEvent;
import cti.turboview.protocol.data.User;
import cti.turboview.serialization.Order;

public class CallAlertHistoryEvent extends HistoryEvent implements Packet {
    @Order(order = 0)
    public User toUser;

    public CallAlertHistoryEvent(){
        this(User.createUnknownId());
    }

    public CallAlertHistoryEvent(User user) {
        this.toUser = user;
    }
}
