/*
 * Defines six single-bit flags for packet data formats, assigned in declaration order by doubling
 * a shared counter.
 */
package cti.turboview.packet.enums;

public final class PacketDataFormat {
	/**
	 * Must stay above the constants, because static initializers run top to bottom: the flags
	 * become 1, 2, 4, 8, 16 and 32 for PING. Placed below them, it would still be 0 while they are
	 * built, and every flag would be 0.
	 */
	private static int index = 1;
	public static final PacketDataFormat NET_SERIALIZED = new PacketDataFormat();
	public static final PacketDataFormat COMPACT_SERIALIZED = new PacketDataFormat();
	public static final PacketDataFormat COMPRESSED = new PacketDataFormat();
	public static final PacketDataFormat ENCRYPTED = new PacketDataFormat();
	public static final PacketDataFormat REPLY = new PacketDataFormat();
	public static final PacketDataFormat PING = new PacketDataFormat();
	
	public byte value;
	
	private PacketDataFormat() {
		this.value = (byte) index ;
		index *= 2;
	}
	
}
