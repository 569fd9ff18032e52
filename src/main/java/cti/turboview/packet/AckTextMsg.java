/*
 * Packet of a success flag, a User and a char tmsid, tagged as Order positions 0 to 2; the
 * no-argument form sets true, an unknown-id User and 0.
 */
package cti.turboview.packet;

import cti.turboview.protocol.data.User;
import cti.turboview.serialization.Order;

public class AckTextMsg implements Packet {
    @Order(order = 0)
    public boolean success;
    @Order(order = 1)
    public User user;
    @Order(order = 2)
    public char tmsid;

    public AckTextMsg() {
        this(true, User.createUnknownId(), (char) 0);
    }

    public AckTextMsg(boolean success, User user, char tmsid) {
        this.success = success;
        this.user = user;
        this.tmsid = tmsid;
    }

}
