/*
 * Checks that read() skips a zero-length chunk to reach the first real byte, and that size counts
 * what is left: 2 written, 1 read, 1 remaining.
 */
package streams;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LinkedListByteStreamTest {
    @Test
    public void singleByteReadGoesPastAnEmptyWrite() {
        LinkedListByteStream stream = new LinkedListByteStream();
        stream.write(new byte[0]);
        stream.write(new byte[] { 7, 8 });

        assertEquals(7, stream.read());
        assertEquals(1, stream.size());
    }
}
