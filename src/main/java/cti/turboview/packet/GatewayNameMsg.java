/*
 * Packet holding one String name at Order 0, which defaults to an empty string rather than null.
 */
package cti.turboview.packet;

import cti.turboview.serialization.Order;

public class GatewayNameMsg implements Packet {
    @Order(order = 0)
    public String name;

    public GatewayNameMsg() {
        this("");
    }

    public GatewayNameMsg(String name) {
        this.name = name;
    }
}
