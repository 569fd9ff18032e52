/*
 * Describes a zone as a char id, its channels, a name and a visibility flag; RadioConstants looks
 * zones up by this id to name the current zone and channel.
 */
package cti.turboview.protocol.data;

import cti.turboview.serialization.Order;

public class Zone 
{
	@Order(order = 0)
	public char 		id;
	
	@Order(order = 1)
	public Channel[] 	channels;
	
	@Order(order = 2)
	public String 		name;
	
	@Order(order = 3)
	public boolean 		visible;
	
	public Zone() {
		this((char) 0, new Channel[0], "", false);
	}
	
	public Zone(char id, Channel[] channels, String name, boolean visible)
	{
		this.id = id;
		this.channels = channels;
		this.name = name;
		this.visible = visible;
	}
}
