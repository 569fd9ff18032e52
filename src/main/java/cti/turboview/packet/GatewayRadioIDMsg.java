/*
 * Packet holding one int radioID at Order 0, which is zero when built with no arguments.
 */
package cti.turboview.packet;

import cti.turboview.serialization.Order;

public class GatewayRadioIDMsg implements Packet {
    @Order(order = 0)
    public int radioID;

    public GatewayRadioIDMsg(){
        this(0);
    }

    public GatewayRadioIDMsg(int id) {
        this.radioID = id;
    }
}
