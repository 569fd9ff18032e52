/*
 * Packet carrying a Zone array at Order 0; the no-argument constructor leaves the array null, so
 * readers must allow for null zones.
 */
package cti.turboview.packet;

import cti.turboview.protocol.data.Zone;
import cti.turboview.serialization.Order;

public class ChannelZoneNameUpdateMsg implements Packet {
	@Order(order = 0)
    public Zone[] zones;
	
	public ChannelZoneNameUpdateMsg(){
        this(null);
    }

    public ChannelZoneNameUpdateMsg(Zone[] zones) {
        this.zones = zones;
    }
}
