package cti.turboview.textmessaging;

import cti.turboview.packet.AckTextMsg;
import cti.turboview.packet.OnSendTextMsg;
import cti.turboview.packet.ReceiveTextMsg;
import cti.turboview.protocol.data.User;
import cti.turbovui.packet.listeners.Listener;
import cti.turbovui.packet.listeners.ListenerList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Text messages are maintained in memory, by user.
 * Sent text messages are tracked until they are acknowledged, or until
 * WAIT_FOR_TEXT_ACK_TIMEOUT_MS has passed, in which case they are acknowledged as failed.
 * 
 * @see TextMessage
 * 
 */
public final class TextHistoryInMemory
{
	/**
	 * 30 seconds; checked every 5 seconds, so a failed ack fires between 30 and 35 seconds after
	 * sending.
	 */
	public static final int WAIT_FOR_TEXT_ACK_TIMEOUT_MS = 30*1000;
	
	/**
	 * Note - make sure to keep everything synchronized...
	 */
	private final HashMap<User, List<TextMessage>> messages;
	private final ListenerList<TextMessageUpdateEvent> newTextReceived;
	/**
	 * Keyed by tmsid, so a second pending send with the same tmsid replaces the first, which then
	 * never gets its own ack.
	 */
	private final HashMap<Character, OnSendTextTimestamped> waitingForAckMap;
	private final ListenerList<AckTextMsg> textAckListeners;
	
	/**
	 * Periodically checks the texts in waitingForAckMap. Texts that have not been acknowledged
	 * within WAIT_FOR_TEXT_ACK_TIMEOUT_MS are acknowledged as failed.
	 * This timer is started once and runs until stop() is called.
	 */
	private final Timer checkTextAckTimer;
	
	public TextHistoryInMemory()
	{
		this.messages = new HashMap<User, List<TextMessage>>();
		this.newTextReceived = new ListenerList<TextMessageUpdateEvent>();
		this.waitingForAckMap = new HashMap<Character, OnSendTextTimestamped>();
		this.textAckListeners = new ListenerList<AckTextMsg>();
		// Daemon thread, so the timer does not keep the JVM alive; stop() still cancels it.
		this.checkTextAckTimer = new Timer( "CheckTextAck", true );
		TimerTask task = new TimerTask()
		{
			@Override
			public void run()
			{
				pollTextsWaitingForAcknowledgement();
			}
		};
		// Runs immediately and then every 5 seconds.
		this.checkTextAckTimer.schedule( task, 0, 5000L );
	}
	
	/**
	 * Acknowledges as failed every sent text that has been waiting for an acknowledgement
	 * for at least WAIT_FOR_TEXT_ACK_TIMEOUT_MS.
	 */
	public void pollTextsWaitingForAcknowledgement()
	{
		ArrayList<OnSendTextTimestamped> cpy;
		synchronized( this.waitingForAckMap )
		{
			// Copies under the lock so acknowledgeTextSent can take the same lock while this loop
			// runs.
			cpy = new ArrayList<OnSendTextTimestamped>( this.waitingForAckMap.values() );
		}
		
		//emit a failed acknowledgement for texts that have been waiting for too long.
		for( OnSendTextTimestamped msg : cpy )
		{
			if( msg.getElapsedMS() >= WAIT_FOR_TEXT_ACK_TIMEOUT_MS )
			{
				AckTextMsg ackText = new AckTextMsg( false, msg.sendText.toUser, msg.sendText.tmsid );
				// Removes the entry from waitingForAckMap, so each timed-out text is failed only
				// once.
				acknowledgeTextSent( ackText );
			}
		}
	}
	
	public void stop()
	{
		this.checkTextAckTimer.cancel();
	}
	
	public void clear()
	{
		synchronized( messages )
		{
			this.messages.clear();
		}
	}

	/**
	 * Does nothing if the tmsid is not pending, so a late or duplicate ack after a timeout fires
	 * no second event.
	 */
	public void acknowledgeTextSent(AckTextMsg textAck)
	{
		if( textAck == null )
			throw new NullPointerException("AckTextMsg cannot be null.");
		
		OnSendTextTimestamped onSendMessage;
		synchronized ( waitingForAckMap )
		{
			char tmsID = textAck.tmsid;
			onSendMessage = waitingForAckMap.remove( tmsID );
		}
		
		if( onSendMessage != null )
		{
			final List<TextMessage> userTexts; 
			// The per-user list is looked up under the map lock but searched under its own lock,
			// so only one lock is held at a time.
			synchronized (messages)
			{
				userTexts = messages.get( onSendMessage.sendText.toUser );
			}
			
			if( userTexts != null )
			{
				//we don't let anything else modify the list while we iterate to find this text message.
				synchronized( userTexts )
				{
					int ackTMSID = textAck.tmsid;
					for(TextMessage msg: userTexts)
					{
						boolean fromBase = msg.wasSentFromBaseStation();
						int tmsid = msg.getTMSID();
						// Only texts sent from the base station carry a meaningful tmsid; received
						// texts all use '\0'.
						if( fromBase && tmsid == ackTMSID )
						{
							msg.setAcknowledged( textAck.success );
							msg.setIsWaitingForAcknowledgement( false );
							break;
						}
					}
				}
			}
			// Listeners are called outside any lock, and even when the user's history was cleared.
			textAckListeners.fireEvent( textAck );
		}
	}
	
	/**
	 * Registers the send for ack tracking before adding it to the history, so an ack can always
	 * find the pending entry.
	 */
	public void addForTextMessageAck( OnSendTextMsg onSendText )
	{
		//Associate send tmsg to an acknowledgement
		TextMessage textMessage = new TextMessage( onSendText.toUser, onSendText.text, onSendText.dateTime, true, true, onSendText.tmsid );
		synchronized( waitingForAckMap )
		{
			waitingForAckMap.put( onSendText.tmsid, 
								  new OnSendTextTimestamped( onSendText ) );
		}
		addTextMessage( textMessage );
	}
	
	public boolean containsReceivedTextListener(Listener<TextMessageUpdateEvent> listener)
	{
		return this.newTextReceived.contains( listener );
	}
	
	/**
	 * Register a listener so when a new text is added, for any user of
	 * this text history, the listener will be called.
	 * @param listener
	 */
	public void addReceivedTextListener(Listener<TextMessageUpdateEvent> listener)
	{
		this.newTextReceived.addListener( listener );
	}

	public boolean containsTextAcknowledgedListener( Listener<AckTextMsg> listener )
	{
		return this.textAckListeners.contains( listener );
	}
	
	/**
	 * Register a listener that is told whether a sent text has been acknowledged or not.
	 * @param listener
	 */
	public void addTextAcknowledgedListener( Listener<AckTextMsg> listener )
	{
		this.textAckListeners.addListener( listener );
	}
	
	/**
	 * Remove a text acknowledgement listener from this text manager.
	 * @param listener
	 * @return true if the listener has been removed.
	 */
	public boolean removeTextAcknowledgedListener( Listener<AckTextMsg> listener )
	{
		return this.textAckListeners.removeListener( listener );
	}
	
	public boolean removeReceivedTextListener( Listener<TextMessageUpdateEvent> listener )
	{
		return this.newTextReceived.removeListener( listener );
	}
	
	public TextMessage getMostRecentText(User user)
	{
		List<TextMessage> list;
		synchronized( messages )
		{
			list = messages.get( user );
		}
		if( list != null )
		{
			synchronized( list )
			{
				if( list.size() > 0 )
					return list.get( list.size() - 1);
			}
		}
		return null;
	}
	
	/**
	 * This iterator is not synchronized; concurrent adds may throw
	 * ConcurrentModificationException. getUsers returns a copy instead.
	 */
	public Iterator<User> getEntries()
	{
		return messages.keySet().iterator();
	}
	
	public List<User> getUsers()
	{
		List<User> users = new ArrayList<User>();
		synchronized( messages )
		{
			users.addAll( messages.keySet() );
		}
		return users;
	}
	
	/**
	 * Adds the text message to the history of its user and notifies the received text listeners.
	 * @param textMessage
	 */
	void addTextMessage(TextMessage textMessage)
	{
		List<TextMessage> list;
		synchronized( messages )
		{
			list = this.messages.get( textMessage.getUser() );
			if( list == null )
			{
				list = new ArrayList<TextMessage>();
				this.messages.put( textMessage.getUser(), list );
			}
		}
		
		synchronized( list )
		{
			// Trims to 100 before adding, so a list holds at most 101 texts, oldest removed first.
			while( list.size() > 100 )
				list.remove(0);

			//add to the collection after removing the oldest
			//text messages beyond the limit of 100 texts.
			list.add( textMessage );
		}
		
		// Fired for sent texts too, since addForTextMessageAck also comes through here.
		this.newTextReceived.fireEvent( new TextMessageUpdateEvent(this, textMessage) );
	}
	
	
	public List<TextMessage> getConversation(User user)
	{
		final List<TextMessage> list;
		synchronized ( messages )
		{
			list = messages.get( user );
		}
		
		final List<TextMessage> thisconvo;
		if( list != null )
		{
			synchronized ( list )
			{
				// Returns a copy so callers can iterate without holding the list's lock.
				thisconvo = new ArrayList<TextMessage>( list );
			}
		}
		else
			thisconvo = new ArrayList<TextMessage>();
		
		return thisconvo;
	}

	public void addTextMessage(ReceiveTextMsg msg)
	{
		// Received texts are not awaiting an ack and carry tmsid '\0'.
		TextMessage textMessage = new TextMessage( msg.user, msg.text, msg.time, false, false, '\0' );
		addTextMessage( textMessage );
	}
}
