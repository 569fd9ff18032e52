/*
 * Packet holding a CALL_DIRECTION, to and from Users, a group int, a priority byte, channel and
 * zone chars, and a long timestamp, tagged as Order positions 0 to 7.
 */
package cti.turboview.packet;

import cti.turboview.protocol.data.CALL_DIRECTION;
import cti.turboview.protocol.data.User;
import cti.turboview.serialization.Order;

public class CallStatusChangeMsg implements Packet {
    @Order(order = 0)
    public CALL_DIRECTION dir;
    @Order(order = 1)
    public User toUser;
    @Order(order = 2)
    public User fromUser;
    @Order(order = 3)
    public int group;
    @Order(order = 4)
    public byte priority;
    @Order(order = 5)
    public char chan;
    @Order(order = 6)
    public char zone;
    @Order(order = 7)
    public long timestamp;

    /**
     * Only a no-argument constructor exists, so callers set the public fields after building; it
     * starts them with a new CALL_DIRECTION, unknown-id Users and zeros.
     */
    public CallStatusChangeMsg() {
        this.dir = new CALL_DIRECTION();
        this.toUser = User.createUnknownId();
        this.fromUser = User.createUnknownId();
        this.group = 0;
        this.priority = 0;
        this.chan = 0;
        this.zone = 0;
        this.timestamp = 0;
    }
}
