/*
 * Abstract parser whose write appends data to a CircularByteBuffer and returns at once whatever
 * packets the subclass parses from the buffer's input stream; an IOException from the buffer
 * propagates to the caller.
 */
package protocol;

import java.io.IOException;
import java.io.InputStream;

import streams.CircularByteBuffer;

public abstract class StreamParser <T>
{
    private final CircularByteBuffer buffer;
    
    public StreamParser(){
        this.buffer=new CircularByteBuffer();
    }
    
    public T[] write(byte[] data) throws IOException
    {
        this.buffer.getOutputStream().write(data);
        return parseAvailablePacketsFromStream(this.buffer.getInputStream());
    }
    
    abstract T[] parseAvailablePacketsFromStream(InputStream stream);
}
