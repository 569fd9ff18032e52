/*
 * Wraps one HistoryEvent for serialization; the default constructor supplies a newly constructed
 * event, so the field starts non-null.
 */
package cti.turboview.packet;

import cti.turboview.protocol.data.HistoryEvent;
import cti.turboview.serialization.Order;

public class RemoveHistoryEventMsg implements Packet {
	@Order(order=0)
	public HistoryEvent historyEvent;
	
	public RemoveHistoryEventMsg() {
		this(new HistoryEvent());
	}
	
	public RemoveHistoryEventMsg(HistoryEvent historyEvent) {
		this.historyEvent = historyEvent;
	}
}
