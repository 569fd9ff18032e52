package datastructure;

import threading.ISingleArgFactory;

/**
 * Builds ByteArrayWrapper buffers that return themselves to the cache that asked for them.
 */
public class ByteArrayBufferFactory implements ISingleArgFactory<IBuffer, BufferCreationArgs<IBuffer>>
{

    @Override
    public IBuffer createInstance(BufferCreationArgs<IBuffer> s)
    {
        return new ByteArrayWrapper(s.size,s.cache);
    }

}
