/*
 * Checks that a buffer released after its length was cut to 5 is handed out again for a new
 * request of 16.
 */
package datastructure;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class BufferCacheTest
{
    @Test
    public void aBufferReleasedPartlyFilledIsReusedForItsSize(){
        BufferCache<IBuffer> cache=new BufferCache<IBuffer>(new ByteArrayBufferFactory());
        IBuffer buffer=cache.getBuffer(16);
        // The cache is expected to file the buffer by the size it was asked for, not by this
        // shorter length.
        buffer.setLength(5);
        buffer.releaseBuffer();
        
        assertSame(buffer, cache.getBuffer(16));
    }
}
