/*
 * Carries one ClientMode for serialization, defaulting to ClientMode.Normal() when built without
 * arguments.
 */
package cti.turboview.packet;

import cti.turboview.packet.enums.ClientMode;
import cti.turboview.serialization.Order;

public class SetClientModeMsg implements Packet {
	@Order(order=0)
	public ClientMode Mode;
	
	public SetClientModeMsg() {
		this(ClientMode.Normal());
	}
	
	public SetClientModeMsg(ClientMode mode) {
		this.Mode = mode;
	}
}
