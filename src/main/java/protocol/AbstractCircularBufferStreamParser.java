/*
 * Base stream parser that stores incoming bytes in a CircularByteBuffer of the given size. Each
 * time parseStream is called, it lets the subclass decode objects from the buffer's input stream.
 */
package protocol;

import java.io.IOException;
import java.io.InputStream;

import streams.CircularByteBuffer;

public abstract class AbstractCircularBufferStreamParser<T> implements IStreamProtocolParser<T>
{
    private final CircularByteBuffer buffer;
    
    public AbstractCircularBufferStreamParser(int bufferSize){
        this.buffer=new CircularByteBuffer(bufferSize);
    }
    
    @Override
    public void write(byte[] bytes)
    {
        // An IOException from the buffer is caught and ignored, so write never reports a failure
        // to its caller.
        try
        {
            this.buffer.getOutputStream().write(bytes);
        } catch (IOException e)
        {}
    }

    @Override
    public T[] parseStream()
    {
        return parseStream(this.buffer.getInputStream());
    }

    protected abstract T[] parseStream(InputStream stream);

}
