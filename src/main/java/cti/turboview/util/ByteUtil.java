package cti.turboview.util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * To convert values of many types to arrays of bytes.
 */
 public final class ByteUtil
 {
	public static void main(String[] args)
	{
		// Writes 55 little-endian and reads it back both ways to show the byte-order effect.
		long test = 55l;
		byte[] ary = toByte(test, ByteOrder.LITTLE_ENDIAN);
		long little  = ByteConvert.toLong( ary, 0, ByteOrder.LITTLE_ENDIAN );
		long big = ByteConvert.toLong( ary, 0, ByteOrder.BIG_ENDIAN );
		
		System.out.print("Array= [");
		for(int i = 0; i < ary.length; i++)
			System.out.print(" "+ary[i]+" ");
		System.out.println("]");
		System.out.println("Little: " + little + " big = " + big);
	}
	
	/**
	 * A convenience method to print out the binary sequence of a number.
	 * @param value
	 * @param bits
	 * @return
	 */
	public static final String BinaryString(long value, int bits)
	{
		StringBuilder s = new StringBuilder();
		for(int i = bits-1; i > -1; i--) 
        {
        	// Arithmetic shift, so for negative values bits above 63 repeat the sign bit.
        	long t = ((value >> i) & 0x1);
        	s.append(t);
        }
		return s.toString();
	}
	
	/**
	 * Returns a byte sequence representing a double.
	 * @param value
	 * @return 
	 */
	public static final byte[] toByte(double value, ByteOrder order)
	{
		ByteBuffer buf = ByteBuffer.allocate( 8 );
		buf.order( order );
		buf.putDouble( value );
		return buf.array();
	}
	
	/**
	 * A new byte array of 1 in length representing the truth (false = 0, true = 1)
	 * @param val
	 * @return
	 */
	public static final byte[] toByte(boolean val)
	{
		return new byte[]{ (byte)(val == true ? 1 : 0) };
	}
	
	public static final void toByte(boolean val, byte[] bytes, int index) throws IllegalArgumentException
	{
		if( bytes.length <= index )
			throw new IllegalArgumentException("Array must be greater than index to convert boolean");

		bytes[index] = (byte)(val ? 1 : 0);
	}
	
	public static final byte[] toByte(float value, ByteOrder order) {
		ByteBuffer bb = ByteBuffer.allocate(4);
		bb.order(order);
		bb.putFloat(value);
		return bb.array();
	}
	
	/**
	 * Returns a new instance - not appropriately sized for a buffer.
	 *
	 * @param value
	 * @return
	 */
	public static final byte[] toByte(long value, ByteOrder order){	
		ByteBuffer bb = ByteBuffer.allocate(8);
		bb.order(order);
		bb.putLong(value);
		return bb.array();
	}
	
	/**
	 * Writes 8 bytes starting at offset, with no bounds check; a short array throws
	 * ArrayIndexOutOfBoundsException part way, after some bytes are written.
	 */
	public static final void toByte(long value, byte[] bytes, int offset, ByteOrder order)
	{
		final ByteBuffer bb = ByteBuffer.allocate(8);
		bb.order(order);
		bb.putLong(value);
		bb.rewind();
		for(int i = offset; i < offset+8;i++)
			bytes[i] = bb.get();
	}
	
	/**
	 * Get a byte representation of an integer.
	 * @param value
	 * @return
	 */
	public static final byte[] toByte(int value, ByteOrder order) 
	{
		ByteBuffer buf = ByteBuffer.allocate(4);
		buf.order(order);
		buf.putInt(value);
		return buf.array();
	}
	
	/**
	 * Populate a subsection of a byte array for an integer.
	 * @param value
	 * @param bytes
	 * @param index
	 * @throws IllegalArgumentException
	 */
	public static final void toByte(int value, byte[] bytes, int index, ByteOrder order) throws IllegalArgumentException
	{
		// Needs room for 4 bytes from index, i.e. length at least index+4.
		if (bytes.length <= (index + 3) )
			throw new IllegalArgumentException("Array must be at least 4 greater than index in length to convert integer");
		
		ByteBuffer buf = ByteBuffer.allocate(4);
		buf.order( order );
		buf.putInt(value);
		buf.rewind();
		buf.get(bytes, index, 4);
	}
	
	/**
	 * Get a byte array representing a short.
	 * @param value
	 * @return
	 */
	public static final byte[] toByte(short value, ByteOrder order) 
	{
		ByteBuffer buf = ByteBuffer.allocate( 2 );
		buf.order( order );
		buf.putShort( value );
		return buf.array();
	}
	
	public static final void toByte(short value, byte[] bytes, int index, ByteOrder order) throws IllegalArgumentException
	{
		// Needs length at least index+2.
		if( bytes.length <= index+1 )
			throw new IllegalArgumentException("Array must be at least 2 greater than index in length to convert short");
		
		ByteBuffer buf = ByteBuffer.allocate( 2 );
		buf.order( order );
		buf.putShort(value);
		buf.rewind();
		buf.get( bytes, index, 2 );
	}
	
	/**
	 * Returns a new byte array in which only the value of the byte occupies the array.
	 * @param value
	 * @return
	 */
	public static final byte[] toByte(byte value)
	{
		return new byte[]{value};
	}
	
	public static final void toByte(byte value, int index, byte[] bytes) throws IllegalArgumentException
	{
		if( bytes.length <= index )
			throw new IllegalArgumentException("Array must be at least 1 in length to convert byte");
		
		bytes[index] = value;
	}
	
	public static final byte[] toByte(char value, ByteOrder order)
	{
		ByteBuffer bb = ByteBuffer.allocate(2);
		bb.order( order );
		bb.putChar( value );
		return bb.array();
	}
	
	public static final void toByte(char value, byte[] bytes, int index, ByteOrder order) throws IllegalArgumentException
	{
		// Needs 2 bytes from index, despite the message text.
		if( bytes.length <= index+1 )
			throw new IllegalArgumentException("Array must be at least 1 in length to convert character");
		
		final ByteBuffer bb = ByteBuffer.allocate(2);
		bb.order( order);
		bb.putChar( value );
		bb.rewind();
		bb.get(bytes, index, 2);
	}
	
	/**
	 * Uses getBytes("UTF8") on the specified string. A new byte buffer is always created.
	 * @param value
	 * @return
	 * @throws java.io.UnsupportedEncodingException if the UTF8 encoding is not supported.
	 */
	public static final byte[] toByte(String value) throws UnsupportedEncodingException {
		// Copies into a fresh array so the caller owns the result.
		byte[] c = value.getBytes("UTF8");
		ByteBuffer buf = ByteBuffer.allocate( c.length );
		for(int i = 0; i < c.length; i++)
			buf.put( c[i] );
		return buf.array();
	}
	
	public static final byte[] toByte(long[] values)
	{
		// Array methods write big-endian, the ByteBuffer default, with no order parameter.
		ByteBuffer bb = ByteBuffer.allocate( values.length * 8 );
		for(long temp: values)
		{
			bb.putLong(temp);
		}
		return bb.array();
	}
	
	public static final byte[] toByte(int[] values)
	{
		ByteBuffer bb = ByteBuffer.allocate(values.length * 4);
		for(int temp: values)
			bb.putInt( temp );
		return bb.array();
	}
	
	public static final byte[] toByte(short[] values)
	{
		ByteBuffer buf = ByteBuffer.allocate( values.length * 2 );
		// The view shares the backing array, so writes through it appear in buf.array() without
		// moving buf's position.
		final ShortBuffer shortBuf = buf.asShortBuffer();
		shortBuf.put( values );
		buf.rewind();
		return buf.array();
	}
	
	public static final byte[] toByte(char[] values)
	{
		final ByteBuffer buf = ByteBuffer.allocate( values.length * 2 );
		final CharBuffer charBuf = buf.asCharBuffer();
		charBuf.put( values );
		buf.rewind();
		return buf.array();
	}
	
	public static final byte[] toByte(boolean[] values)
	{
		final ByteBuffer buf = ByteBuffer.allocate( values.length );
		for(boolean b : values)
		{
			buf.put( (byte)(b ? 1 : 0) );
		}
		buf.rewind();
		return buf.array();
	}
	
	public static final byte[] toByte(double[] values)
	{
		ByteBuffer buf = ByteBuffer.allocate( values.length * 8 );
		DoubleBuffer dbuff = buf.asDoubleBuffer();
		dbuff.put(values);
		buf.rewind();
		return buf.array();
	}
	
	public static final byte[] toByte(float[] values)
	{
		ByteBuffer buf = ByteBuffer.allocate(values.length * 4);
		FloatBuffer fbuff = buf.asFloatBuffer();
		fbuff.put( values );
		buf.rewind();
		return buf.array();
	}
}
