/*
 * A packet describing one history entry: an id, a gateway MAC, a timestamp, a user, a channel and
 * a zone, with Order values starting at 100. equals compares only uid, timestamp, chan and zone,
 * so two events that differ only in gatewayMAC or user count as equal.
 */
package cti.turboview.protocol.data;

import cti.turboview.packet.Packet;
import cti.turboview.serialization.Order;

public class HistoryEvent implements Packet{
	@Order(order = 100)
	public int uid;
	@Order(order = 101)
	public long gatewayMAC;
	@Order(order = 102)
	public long timestamp;
	@Order(order = 103)
	public User user;
	@Order(order = 104)
	public char chan;
	@Order(order = 105)
	public char zone;
	
	public HistoryEvent(){
		// Defaults: zeros for the numbers, a user with an unknown id, and '\0' for channel and
		// zone.
		this(0,0,0,User.createUnknownId(),'\0','\0');
	}
	
	public HistoryEvent(int uid, long gatewayMAC, long timestamp, User user,
			char chan, char zone) {
		super();
		this.uid = uid;
		this.gatewayMAC = gatewayMAC;
		this.timestamp = timestamp;
		this.user = user;
		this.chan = chan;
		this.zone = zone;
	}

	@Override
	public boolean equals(Object o){
		if(o == null || !(o instanceof HistoryEvent)){
			return false;
		}
		HistoryEvent e = (HistoryEvent)o;
		return uid == e.uid && timestamp == e.timestamp && chan == e.chan && zone == e.zone;
	}
}
