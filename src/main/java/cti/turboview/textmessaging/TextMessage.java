package cti.turboview.textmessaging;

import cti.turboview.protocol.data.User;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Client side TextMessage keeps track of the date and any properties of a text message.
 * 
 * @see TextHistoryInMemory
 */
public class TextMessage
{
	private final static DateFormat dateFormatter;
	static
	{
		// Shared DateFormat instances are not thread-safe; this one is never used here.
		dateFormatter = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM);
	}
	
	private char tmsid;
	private String msg;
	private boolean isWaitingForAcknowledgement;
	private boolean isAcknowledged;
	private boolean wasSentFromBaseStation;
	private long timestamp;
	private Calendar timestampDate;
	private User user;
	private String strFormattedDate;
	
	/**
	 * Create a text message.
	 * @param user
	 * @param msg
	 * @param timestamp
	 * @param wasSentFromBaseStation
	 */
	public TextMessage(User user, String msg, long timestamp, boolean wasSentFromBaseStation, boolean isWaitingForAcknowledgement, char tmsid)
	{
		this.tmsid = tmsid;
		this.msg = msg;
		this.isWaitingForAcknowledgement = isWaitingForAcknowledgement;
		this.wasSentFromBaseStation = wasSentFromBaseStation;
		this.timestamp = timestamp;
						 
		this.user = user;
		
		//the timestamp counts units of 1/10000 ms from the start of year 1 (UTC); shift it to the Java epoch.
		final Calendar c = new GregorianCalendar( TimeZone.getTimeZone("UTC") );
		// Sets UTC 3 January of year 1, 00:00:00.000, so time is the positive millisecond distance
		// back to the Java epoch.
		c.set( 1, 0, 3, 0 , 0 , 0 );
		c.set( Calendar.MILLISECOND, 0 );
		long time = -c.getTime().getTime();
		// Divides the raw timestamp by 10000 to get milliseconds, then shifts by that offset.
		Date temp = new Date( (timestamp / 10000) - time);
		this.timestampDate = new GregorianCalendar();
		this.timestampDate.setTime( temp );
		// Formatted once here, so a text shown later does not switch from time-only to date when
		// the day changes.
		this.strFormattedDate = calculateFormattedDate();
	}
	
	public char getTMSID()
	{
		return this.tmsid;
	}
	
	public void setAcknowledged( boolean textWasAcked )
	{
		this.isAcknowledged = textWasAcked;
	}
	
	public boolean isWaitingForAcknowledgement()
	{
		return this.isWaitingForAcknowledgement;
	}
	
	public void setIsWaitingForAcknowledgement( boolean value )
	{
		this.isWaitingForAcknowledgement = value;
	}
	
	public boolean isAcknowledged()
	{
		return this.isAcknowledged;
	}
	
	public boolean wasSentFromBaseStation() 
	{
		return this.wasSentFromBaseStation;
	}
	
	public User getUser() 
	{
		return this.user;
	}
	
	private String calculateFormattedDate()
	{
		final DateFormat df;
		final GregorianCalendar today = new GregorianCalendar();
		int dayOfYear = today.get( GregorianCalendar.DAY_OF_YEAR );
		final Date date = this.timestampDate.getTime();
		// Only a text from today, same day of year in the same year, gets the time-only format.
		if( dayOfYear == this.timestampDate.get( GregorianCalendar.DAY_OF_YEAR)
				&& today.get( GregorianCalendar.YEAR ) == this.timestampDate.get( GregorianCalendar.YEAR ) )
			df = DateFormat.getTimeInstance( DateFormat.SHORT );
		else
			df = DateFormat.getDateInstance( DateFormat.MEDIUM );  
		return df.format(date);
	}
	
	public String getFormattedDate()
	{
		return this.strFormattedDate;
	}
	
	public String getText() 
	{
		return this.msg;
	}

	/**
	 * Gets the timestamp of this text message, as passed to the constructor.
	 * @return the raw timestamp.
	 */
	public long getTimestamp()
	{
		return this.timestamp;
	}
	
	@Override
	public String toString()
	{
		return this.msg;
	}
}
