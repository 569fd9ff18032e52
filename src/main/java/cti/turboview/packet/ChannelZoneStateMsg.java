/*
 * Packet pairing a channel ID and a zone ID, each a 16-bit char, at Order 0 and 1, with both
 * defaulting to 0.
 */
package cti.turboview.packet;

import cti.turboview.serialization.Order;

public class ChannelZoneStateMsg implements Packet {
    @Order(order = 0)
    public char channelID;
    @Order(order = 1)
    public char zoneID;

    public ChannelZoneStateMsg() {
        this((char) 0, (char) 0);
    }

    public ChannelZoneStateMsg(char channelID, char zoneID) {
        this.channelID = channelID;
        this.zoneID = zoneID;
    }
}
