/*
 * Packet holding one boolean success flag at Order 0, which is false when built with no arguments.
 */
package cti.turboview.packet;

import cti.turboview.serialization.Order;

public class CallAlertReplyMsg implements Packet {
    @Order(order = 0)
    public boolean success;

    public CallAlertReplyMsg() {
        this(false);
    }

    public CallAlertReplyMsg(boolean success) {
        this.success = success;
    }
}
