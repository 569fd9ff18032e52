/*
 * Has the same fields and defaults as GatewaySettingsMsg, under a distinct type.
 */
package cti.turboview.packet;

public class GetGatewaySettingsMsg extends GatewaySettingsMsg {
    public GetGatewaySettingsMsg() {
        super();
    }
}
