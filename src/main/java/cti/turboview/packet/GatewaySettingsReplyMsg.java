/*
 * Holds one GatewaySettingsReplyEnum response at Order 0 and, unlike the Packet types around it,
 * does not declare implements Packet.
 */
package cti.turboview.packet;

import cti.turboview.protocol.data.GatewaySettingsReplyEnum;
import cti.turboview.serialization.Order;

public class GatewaySettingsReplyMsg {
    @Order(order = 0)
    public GatewaySettingsReplyEnum response;

    public GatewaySettingsReplyMsg() {
        this.response = new GatewaySettingsReplyEnum();
    }
}
