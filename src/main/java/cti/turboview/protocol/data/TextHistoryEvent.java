/*
 * Adds a recipient and message text to HistoryEvent; the no-argument constructor uses
 * User.createUnknownId() and "" so neither field starts null.
 */
package cti.turboview.protocol.data;

import cti.turboview.serialization.Order;

public class TextHistoryEvent extends HistoryEvent
{
	@Order(order = 0)
	public User toUser;
	
	@Order(order = 1)
	public String text;
	
	public TextHistoryEvent()
	{
		this.toUser	= User.createUnknownId();
		this.text	= "";
	}
	
	public TextHistoryEvent(User toUser, String text) {
		this.toUser	= toUser;
		this.text	= text;
	}
}
