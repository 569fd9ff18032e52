package cti.turboview.textmessaging;

/**
 * Passed to the listeners of TextHistoryInMemory when a new text is added
 * for a user.
 * 
 * @see TextHistoryInMemory#addReceivedTextListener
 */
 public class TextMessageUpdateEvent
 {	
	/**
	 * Lets a listener registered on several histories tell which one fired.
	 */
	private final TextHistoryInMemory textManager;
	private final TextMessage message;
	
	public TextMessageUpdateEvent( TextHistoryInMemory textManager, TextMessage message )
	{
		this.textManager = textManager;
		this.message = message;
	}
	
	public TextMessage getTextMessage()
	{
		return this.message;
	}
	
	public TextHistoryInMemory getTextHistory()
	{
		return this.textManager;
	}
}
