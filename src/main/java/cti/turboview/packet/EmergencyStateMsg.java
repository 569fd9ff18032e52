/*
 * Packet with a single enabled flag at Order 0, which is false by default.
 */
package cti.turboview.packet;

import cti.turboview.serialization.Order;

public class EmergencyStateMsg implements Packet {
    @Order(order = 0)
    public boolean enabled;

    public EmergencyStateMsg() {
        this(false);
    }

    public EmergencyStateMsg(boolean enabled) {
        this.enabled = enabled;
    }
}
