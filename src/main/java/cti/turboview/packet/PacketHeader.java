package cti.turboview.packet;

import cti.turboview.exception.MagicNumberIncorrectException;
import cti.turboview.packet.enums.PacketDataFormat;
import cti.turboview.serialization.ByteList;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Portion of packets which identify headers
 * Utility functions for headers, packet headers are plain-old-java-objects
 */
public class PacketHeader {
	/**
	 * Read and written little-endian as a char, so it occupies bytes 0 and 1.
	 */
	public static final char MAGIC_NUMBER = 0x6f6f;
	/**
	 * 2 magic + 1 flags + 2 uid + 4 checksum + 2 length = 11.
	 */
	public static final int NUM_BYTES_IN_HEADER = 11;
	/**
	 * Shared by every header in the process; constructPacketFor writes it as the uid and then
	 * advances it, wrapping past 0xFFFF to 0.
	 */
	private static char GUID = 0;
	
	
	public char magicNumber; //0x6f6f in memory, but goes @ wire as 6f, 6f (little-endian)
	public byte bitflags;
	public char uid; // 2 bytes == 16 bits, ushort is 16bits
	public int checksum; // 4 bytes
	public char length; // length of the payload following this header
	
	//11 total bytes for the header
	
	
	public PacketHeader() {
		this((char)0,0,(char)0);
	}
	
	public PacketHeader(char uid, int checksum, char length) {
		this.uid = uid; //expected to be an incrementing number
		this.checksum = checksum;
		this.length = length;
		this.magicNumber = MAGIC_NUMBER;
	}
	
	/**
	 * Sets or clears only the bits of format.value, leaving other flags untouched.
	 */
	public void setFlag(PacketDataFormat format, boolean bit) {
		if(bit) bitflags |= format.value;
		else bitflags &= ~format.value;
	}
	
	/**
	 * Requires every bit of the format's value, not just any one of them.
	 */
	public static boolean isFlagSet(PacketDataFormat format,byte bitFlags) {
		return (format.value & bitFlags) == format.value;
	}
	
	public boolean isFlagSet(PacketDataFormat format) {
		return (bitflags & format.value) == format.value;
	}
	
	
	
	public static boolean checkChecksum(PacketHeader header, byte[] payload) {
			return computeChecksum(header, payload) == header.checksum;
	}
	
	
	/**
	 * Sum of flags byte, payload length, uid and each payload byte unsigned; for flags 0x01, uid 5
	 * and payload {0x10, 0xFF} it is 1 + 2 + 5 + 16 + 255 = 279. Never negative for payloads up to
	 * the ushort limit.
	 */
	public static int computeChecksum(PacketHeader header, byte[] payload) {
		int checksum = 0;
		checksum += (header.bitflags&0xFF);
		checksum += payload.length;
		checksum += header.uid;
		for(byte b : payload) checksum += (b&0xFF);
		return checksum;
	}

	/**
	 * Given a byte chunk, breaks it down into a packet header.
	 */
	public static PacketHeader createPacketHeader(byte[] wrapper) {
		if(wrapper == null) throw new NullPointerException("cannot create header for null bytes");
		// Only the first 11 bytes are decoded; any payload after them is ignored.
		if(wrapper.length < NUM_BYTES_IN_HEADER)
			throw new IllegalArgumentException("Header is " + NUM_BYTES_IN_HEADER +
											   " bytes, had only " + wrapper.length + " in buffer.");
		PacketHeader header = new PacketHeader();
		
		//read the header
		ByteBuffer flip = ByteBuffer.allocate(PacketHeader.NUM_BYTES_IN_HEADER);
		flip.order(ByteOrder.LITTLE_ENDIAN);
		flip.put(wrapper, 0, NUM_BYTES_IN_HEADER); //copy incoming into byte buffer
		((Buffer) flip).position(0);
		
		//start at byte 0 (2 bytes for short) (+2)
		char magicNumber = flip.getChar();
		// Checked before any other field is read, so a bad buffer never yields a header.
		if(magicNumber != MAGIC_NUMBER) 
			throw new MagicNumberIncorrectException("Magic number was incorrect in packet header.");
		
		byte bitflags = flip.get();//byte (+1, +3 so far)
		char uid = flip.getChar(); //char (+2, +5)
		int checksum = flip.getInt(); //int (+4, +9)
		char length = flip.getChar(); // char (+2, +11) <-- we should be at 11 bytes now
		
		//copy everything now that we've validated the magic number
		header.magicNumber = magicNumber;
		header.bitflags = bitflags;
		header.uid = uid;
		header.checksum = checksum;
		header.length = length;
		return header;
	}
	
	
	
	/*
	 * Takes a payload (eg. a packet's body or body-message), 
	 * then writes this header, then the payload, then produces
	 * a byte array of the complete thing.
	 * This will also update GUID.
	 */
	public byte[] constructPacketFor(byte[] payload) {
		// The uid written is the shared GUID, not this.uid, and the checksum written is computed
		// here, not this.checksum.
		int payloadLen = payload.length;
		ByteList list = new ByteList(payloadLen + NUM_BYTES_IN_HEADER); //make room for header + body
		list.order(ByteOrder.LITTLE_ENDIAN);
		
		// The length goes out as a two-byte char, so payloads over 65535 bytes are refused before
		// anything is written.
		if(payload.length > Character.MAX_VALUE)
			throw new IllegalArgumentException("Body's length exceeds the maximum value of ushort.");
		
		//update the properties
		int localCheckSum = 0;
		// Same sum as computeChecksum but with GUID in place of the header uid, so the receiver
		// can verify it against the uid on the wire.
		for(byte b : payload)
			localCheckSum += (b&0xFF);
		localCheckSum += (bitflags&0xFF);
		localCheckSum += payload.length;
		localCheckSum += GUID;
		
		//write out content
		list.putChar(magicNumber);
		list.put(bitflags);
		list.putChar(GUID);
		list.putInt(localCheckSum);
		list.putChar((char)payload.length);
		list.put(payload);
		
		// Advanced only after a packet is fully built, so a rejected payload does not use up an
		// id.
		GUID++;

		return list.array();
	}
	
	
}
