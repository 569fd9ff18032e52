/*
 * Factory that BufferCache calls on a miss: it builds a ByteArrayWrapper of the requested size
 * that releases itself back into the same cache.
 */
package datastructure;

import threading.ISingleArgFactory;

public class ByteArrayBufferFactory implements ISingleArgFactory<IBuffer, BufferCreationArgs<IBuffer>>
{

    @Override
    public IBuffer createInstance(BufferCreationArgs<IBuffer> args)
    {
        return new ByteArrayWrapper(args.size,args.cache);
    }

}
