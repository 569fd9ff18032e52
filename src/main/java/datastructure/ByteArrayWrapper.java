/*
 * Byte-array IBuffer whose capacity is fixed at construction, with an offset and length marking
 * the region in use. When it is built with a cache, releaseBuffer hands it back to that cache for
 * reuse. When it is built without one, releaseBuffer does nothing.
 */
package datastructure;

public class ByteArrayWrapper implements IBuffer
{
    public final byte[] bytes;
    /**
     * These are public and can also be set through setOffset and setLength; neither path checks
     * them against the array size.
     */
    public int offset;
    public int length;
    private final BufferCache<IBuffer> cache;
    
    public ByteArrayWrapper(int size){
        this(size,null);
    }
    public ByteArrayWrapper(int size, BufferCache<IBuffer> cache){
        this.bytes=new byte[size];
        this.offset=0;
        this.length=0;
        this.cache=cache;
    }
    @Override
    public void releaseBuffer()
    {
        if(this.cache!=null){
            this.cache.addBuffer(this);
        }
    }

    @Override
    public int offset()
    {
        return this.offset;
    }

    @Override
    public int length()
    {
        return this.length;
    }

    @Override
    public int getMaximumLength()
    {
        return this.bytes.length;
    }
    @Override
    public void setOffset(int offset)
    {
        this.offset=offset;
    }
    @Override
    public void setLength(int length)
    {
        this.length=length;
        
    }
    @Override
    public byte[] getBytes()
    {
        return this.bytes;
    }

}
