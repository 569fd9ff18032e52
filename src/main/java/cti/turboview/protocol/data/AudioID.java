/*
 * Identifies an audio stream by source MAC, source user id and a stream id from a counter shared
 * by all instances. Each construction takes the counter's current value and then increments it, so
 * two objects built from the same user and MAC still differ. The Order values serialize the MAC
 * first, then the user id, then the stream id, whatever the declaration order. equals and hashCode
 * use the same three fields.
 */
package cti.turboview.protocol.data;

import cti.turboview.serialization.Order;

public class AudioID {
	/**
	 * Shared counter; a char wraps from 65535 back to 0, so stream ids repeat after 65536
	 * constructions.
	 */
	private static char srcStreamID = 0;
	
	@Order(order = 1)
	public long sourceUserID;
	@Order(order = 2)
	public char sourceStreamID;
	@Order(order = 0)
	public long sourceMAC;
	
	/**
	 * Even the no-argument constructor uses up a stream id.
	 */
	public AudioID(){
		this(0, 0);
	}
	public AudioID(User srcUser, long sourceMAC) {
		this(srcUser.id,sourceMAC);
	}
	public AudioID(long sourceUserID, long sourceMAC) {
		this.sourceUserID = sourceUserID;
		sourceStreamID = AudioID.srcStreamID;
		this.sourceMAC = sourceMAC;
		++srcStreamID;
	}	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds each long's high 32 bits into its low 32 bits before the int cast, as
		// Long.hashCode does.
		result = prime * result + (int) (sourceMAC ^ (sourceMAC >>> 32));
		result = prime * result + (int) (sourceUserID ^ (sourceUserID >>> 32));
		result = prime * result + sourceStreamID;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AudioID other = (AudioID) obj;
		if (sourceMAC != other.sourceMAC)
			return false;
		if (sourceUserID != other.sourceUserID)
			return false;
		if (sourceStreamID != other.sourceStreamID)
			return false;
		return true;
	}

	
	
	@Override
	public String toString(){
		return "AUDIO_ID: [ SRCID="+sourceUserID + " STREAM_ID=" + (int)sourceStreamID + " MAC=" + sourceMAC + " ]";
	}
}
