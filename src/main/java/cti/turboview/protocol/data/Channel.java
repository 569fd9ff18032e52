/*
 * Describes a channel by id, name, type and visibility, serialized in that order. The no-argument
 * default gives id 0, an empty name, an UNKNOWN type and visible true, so no field is null.
 */
package cti.turboview.protocol.data;

import cti.turboview.serialization.Order;

public class Channel {
	@Order(order = 0)
	public char id;
	@Order(order = 1)
	public String name;
	@Order(order = 2)
	public CHANNEL_TYPE channelType;
	@Order(order = 3)
	public boolean visible;

	public Channel(){
		this('\0',"",CHANNEL_TYPE.UNKNOWN(),true);
	}
	public Channel(char id, String name, CHANNEL_TYPE channelType,
			boolean visibility) {
		super();
		this.id = id;
		this.name = name;
		this.channelType = channelType;
		this.visible = visibility;
	}
}
