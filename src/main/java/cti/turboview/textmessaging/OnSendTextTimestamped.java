package cti.turboview.textmessaging;

import cti.turboview.packet.OnSendTextMsg;

/**
 * Pairs a sent text with the wall-clock time it was queued, so the ack poller can tell how long it
 * has waited.
 */
public class OnSendTextTimestamped
{
	public final OnSendTextMsg sendText;
	public long timestamp;
	
	public OnSendTextTimestamped(OnSendTextMsg msg)
	{
		this.sendText = msg;
		timestamp = System.currentTimeMillis();
	}
	
	/**
	 * Gets the amount of time since this OnSendTextTimestamped was constructed.
	 * @return milliseconds since it was constructed.
	 */
	public long getElapsedMS()
	{
		long elapsed = System.currentTimeMillis() - timestamp;
		// A negative result means the clock went backwards; reporting Long.MAX_VALUE makes the
		// text count as timed out at once.
		if ( elapsed < 0) //clock may be adjusted underneath us if a user resets the time.
			elapsed = Long.MAX_VALUE;
		return elapsed;
	}
	
}
