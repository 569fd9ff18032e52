/*
 * Collects text history events for one user in an ArrayList; getTexts returns that same list
 * object, so changes a caller makes to it show here.
 */
package cti.turboview.textmessaging;

import cti.turboview.protocol.data.TextHistoryEvent;
import cti.turboview.protocol.data.User;

import java.util.ArrayList;
import java.util.List;

public class TextList
{
	private final List<TextHistoryEvent> texts;
	private final User fromUser;
	
	public TextList(User user)
	{
		this.texts = new ArrayList<TextHistoryEvent>();
		this.fromUser = user;
	}
	
	public void addText(TextHistoryEvent evt)
	{
		this.texts.add( evt );
	}
	
	public List<TextHistoryEvent> getTexts()
	{
		return this.texts;
	}
}
