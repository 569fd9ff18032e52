/*
 * Carries the owning cache and the requested size from BufferCache to its factory.
 */
package datastructure;

public class BufferCreationArgs<T extends IBuffer>
{
    BufferCache<T> cache;
    int size;
    
    public BufferCreationArgs(BufferCache<T> cache, int size){
        this.cache=cache;
        this.size=size;
    }
}
