/*
 * Checks that offset and length select bytes from the backing array: {9,9,1,2,3,9} read from 2 for
 * 3 gives {1,2,3}.
 */
package zaldaria;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;

public class IndexByteBufferTest {
	@Test
	public void viewIsTheBytesReadAtTheOffset() {
		IndexByteBuffer buffer = new IndexByteBuffer(0, new byte[] { 9, 9, 1, 2, 3, 9 }, 2, 3);

		assertArrayEquals(new byte[] { 1, 2, 3 }, Arrays.copyOfRange(buffer.getBytes(), buffer.offset(), buffer.offset() + buffer.length()));
	}
}
