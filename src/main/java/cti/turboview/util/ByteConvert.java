/*
 * Reads primitive values, arrays and single-byte strings out of byte arrays, and reverses byte
 * ranges. Each scalar reader copies the bytes it needs into a small ByteBuffer set to the
 * requested order, then reads at absolute position 0. Overloads without an order use big-endian.
 * The long, short, char and boolean array readers copy the whole range into a big-endian buffer
 * through createBuffer and read from it until it is drained.
 */
package cti.turboview.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class ByteConvert
{
	private static ByteBuffer constructBuffer(int size, ByteOrder order)
	{
		ByteBuffer buf = ByteBuffer.allocate( size );
		buf.order( order );
		return buf;
	}
	
	public static byte[] reverseArray(byte[] ary)
	{
		return ByteConvert.reverseArray(ary, 0, ary.length);
	}
	 
	/**
	 * Returns a new array holding ary[offset..offset+length-1] in reverse and leaves the input
	 * untouched, e.g. {1,2,3} gives {3,2,1}.
	 */
	public static byte[] reverseArray(byte[] ary, int offset, int length)
	{
		byte[] copy = new byte[length];
		for(int i = 0; i < length; i++)
			copy[i] = ary[offset + length - 1 - i];
		return copy;
	}
	
	public static void reverseArrayInPlace( byte[] ary, int offset, int length )
	{
		// Swaps pairs from both ends toward the middle; with an odd length the middle byte stays
		// put, e.g. length 5 gives limit 2, so index 2 is never moved.
		final int limit = length / 2;
		for(int i = 0; i < limit; i++)
		{
			final byte tmp = ary[offset + i];
			ary[offset + i] = ary[offset + length - 1 - i];
			ary[offset + length - 1 - i] = tmp;
		}
	}
	
	
	public static long toLong(byte[] b) { return toLong(b, 0); }
	public static long toLong(byte[] b, int index) { return toLong(b, index , ByteOrder.BIG_ENDIAN); }
	public static long toLong(byte[] b, int index, ByteOrder order)
	{
		ByteBuffer buf = ByteBuffer.allocate(8);
		buf.put( b, index, 8);
		// Setting the order after the put still takes effect, because byte puts ignore order and
		// getLong(0) reads from the absolute start.
		buf.order( order );
		return buf.getLong( 0 );
	}
	
	/**
	 * Get an int from an array, assumes big endian. Be careful.
	 * @param b
	 * @return
	 * @throws IllegalArgumentException
	 */
	public static final int toInt(byte[] b) throws IllegalArgumentException { return toInt(b, 0, ByteOrder.BIG_ENDIAN); }
	public static final int toInt(byte[] b, ByteOrder order) { return toInt(b, 0, order); }
	public static final int toInt(byte[] b, int index, ByteOrder order) throws IllegalArgumentException
	{
		// Requires four bytes starting at index, i.e. index+3 must be a valid position; a 4-byte
		// array passes only with index 0.
		if (b.length <= index+3)
			throw new IllegalArgumentException("Array must be at least 4 in length to convert to integer.");
		
		ByteBuffer buf = constructBuffer(4, order);
		buf.put(b, index, 4);
		return buf.getInt(0);
	}
	
	public static final short toShort(byte[] b) { return toShort(b, 0, ByteOrder.BIG_ENDIAN); }
	public static final short toShort(byte[] b, ByteOrder order) { return toShort(b, 0, order); }
	public static final short toShort(byte[] b, int index, ByteOrder order) throws IllegalArgumentException
	{
		if (b.length <= index+1)
			throw new IllegalArgumentException("Array must be at least 2 in length to convert to short.");
		
		ByteBuffer buf = constructBuffer(2, order);
		buf.put(b, index, 2);
		return buf.getShort(0);
	}
	public static final char toChar(byte[] b) { return toChar(b, 0, ByteOrder.BIG_ENDIAN); }
	public static final char toChar(byte[] b, ByteOrder order) { return toChar(b, 0, order); }
	public static final char toChar(byte[] b, int index, ByteOrder order) throws IllegalArgumentException
	{
		// There is no length check here; a range past the end of b makes put throw
		// IndexOutOfBoundsException.
		ByteBuffer buf = ByteBuffer.allocate(2);
		buf.order( order );
		buf.put(b, index, 2);
		return buf.getChar(0);
	}
	public static final boolean toBoolean(byte[] b) { return toBoolean(b, 0); }
	public static boolean toBoolean(byte[] b, int index) throws ArrayIndexOutOfBoundsException {
		// Only the byte value 1 counts as true; 2 or -1 yield false.
		return b[index] == (byte)1;
	}
	public static final double toDouble(byte[] b){ return toDouble(b, 0, ByteOrder.BIG_ENDIAN); }
	
	public static final double toDouble(byte[] b, ByteOrder order){ return ByteConvert.toDouble(b, 0, order); }
	public static double toDouble(byte[] b, int index, ByteOrder order)
	{
		ByteBuffer buf = ByteBuffer.allocate( 8 );
		buf.order( order );
		buf.put( b, index, 8 );
		return buf.getDouble( 0 );
	}
	
	public static final float toFloat(byte[] b) { return toFloat( b, ByteOrder.BIG_ENDIAN ); }
	public static final float toFloat(byte[] b, ByteOrder order) { return toFloat( b, 0, order ); }
	public static final float toFloat(byte[] b, int index, ByteOrder order) throws IllegalArgumentException {
		ByteBuffer buf = ByteBuffer.allocate(4);
		buf.order( order );
		buf.put( b, index, 4 );
		return buf.getFloat(0);
	}
	
	public static String toString(byte[] b, int stringLength) {
		return toString(b, stringLength, ByteOrder.BIG_ENDIAN);
	}
	public static String toString(byte[] b, int stringLength, ByteOrder order) {
		return toString(b, 0, stringLength, order);
	}
	
	public static String toString(byte[] b, int index, int stringLength, ByteOrder order)
	{
		ByteBuffer buf = constructBuffer(stringLength, order);
		char[] c = new char[stringLength];
		try 
		{
			buf.put(b, index, stringLength);
		} 
		catch (Exception e) 
		{
			throw new RuntimeException(e);
		}
		// The put left the position at the end; without rewinding to 0, get would throw
		// BufferUnderflowException.
		buf.position( 0 );
		// Each byte becomes one char by widening, so order has no effect and negative bytes map to
		// U+FF80..U+FFFF, e.g. -1 gives U+FFFF.
		for(int i = 0; i < stringLength; i++)
			c[i] = (char)buf.get();
		
		return new String(c);
	}
	
	private static ByteBuffer createBuffer(byte[] b, int srcIndex, int length, int byteSize) {
		ByteBuffer buffer = ByteBuffer.allocate(length * byteSize);
		buffer.put(b, srcIndex, length * byteSize);
		// Rewinding makes reads start at 0; the buffer keeps ByteBuffer's default big-endian
		// order, so the readers using it decode big-endian.
		buffer.rewind();
		return buffer;
	}
	
	public static long[] toLongArray(byte[] b, int index, int numLongs)
	{
		ByteBuffer buf = createBuffer(b, index, numLongs, 8);
		long[] ary = new long[numLongs];
		int i = 0;
		// Loops until drained, which fills exactly numLongs entries because the buffer holds
		// numLongs*8 bytes.
		while( buf.hasRemaining() )
			ary[i++] = buf.getLong();
		
		return ary;
	}
	
	public static int[] toIntArray(byte[] b, int index, int numInts)
	{
		int temp = index;
		int[] ary = new int[numInts];
		for(int i = 0; i < numInts; i++, temp += 4)
		{
			// Decodes big-endian by hand: the top byte is left unmasked so its sign becomes the
			// int's sign, and the others are masked to stop sign extension, e.g. FF 00 00 01 gives
			// -16777215.
			ary[i] = (b[temp] << 24) + ((b[temp+1] & 0xFF) << 16) + ((b[temp+2] & 0xFF) << 8) + (b[temp+3] & 0xFF); 
		}
		return ary;
	}
	
	public static short[] toShortArray(byte[] b, int index, int numShorts)
	{
		ByteBuffer buf = createBuffer(b, index, numShorts, 2);
		short[] ary = new short[numShorts];
		
		int i = 0;
		while( buf.hasRemaining() )
			ary[i++] = buf.getShort();
		
		return ary;
	}
	
	public static char[] toCharArray(byte[] b, int index, int numChars)
	{
		ByteBuffer buf = createBuffer(b, index, numChars, 2);
		char[] ary = new char[numChars];
		
		int i = 0;
		while( buf.hasRemaining() )
			ary[i++] = buf.getChar();
		
		return ary;
	}
	
	public static boolean[] toBooleanArray(byte[] b, int index, int numBools)
	{
		// Each source byte is one flag; only a value of 1 becomes true.
		ByteBuffer buf = createBuffer(b, index, numBools, 1);
		boolean[] ary = new boolean[numBools];
		
		int i = 0;
		while( buf.hasRemaining() )
			ary[i++] = buf.get() == 1;
		
		return ary;
	}
}
