package zaldaria;

/**
 * Gets a packet of one of the classes it was registered for; the listener casts it to that type.
 */
public interface ReceivedPacketListener {

	public void onReceivedPacket(Object p);
}
