/*
 * Links a name to a mototrboID, an mdc number and a group flag at @Order positions 0 to 3; the
 * no-argument constructor gives an empty name, zero ids and false.
 */
package cti.turboview.protocol.data;

import cti.turboview.serialization.Order;

public class RadioAlias
{
	@Order(order = 0)
	public String name;
	
	@Order(order = 1)
	public int mototrboID;
	
	@Order(order = 2)
	public int mdc;
	
	@Order(order = 3)
	public boolean isGroup;
	
	public RadioAlias() {
		this("", 0, 0, false);
	}
	
	public RadioAlias(String name, int mototrboID, int mdc, boolean isGroup)
	{
		this.name 		= name;
		this.mototrboID = mototrboID;
		this.mdc		= mdc;
		this.isGroup	= isGroup;
	}
}
