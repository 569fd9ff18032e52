/*
 * Pools IBuffer objects by size so callers can reuse them instead of allocating new ones.
 * getBuffer takes a pooled buffer filed under the requested size. On a miss it asks the factory
 * for a new one and passes this cache along, so the buffer can later return itself through
 * addBuffer. One lock guards the map and the running count, which is capped at 100 buffers per
 * size and 1000 overall.
 */
package datastructure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import threading.ISingleArgFactory;

public class BufferCache<T extends IBuffer>
{

    private int size;
    private final int maxSizePerCache=100;
    private final int maxTotalCacheSize=1000;
    private final Object bufferLock=new Object();
    private final HashMap<Integer,List<T>> map;
    private final ISingleArgFactory<IBuffer, BufferCreationArgs<T>> factory;
    
    public BufferCache(ISingleArgFactory<IBuffer, BufferCreationArgs<T>> factory){
        this.map=new HashMap<Integer,List<T>>();
        this.factory=factory;
    }
    
    public IBuffer getBuffer(int size){
        IBuffer wrapper=null;
        
        synchronized(bufferLock){
            
            if(this.map.containsKey(size)){
                // cache hit
                List<T> list=this.map.get(size);
                // Lists stay in the map once created, so a size can map to an empty list; removing
                // from the end avoids shifting the ArrayList.
                if(list.size()>0){
                    wrapper=list.remove(list.size()-1);
                    this.size--;
                }
            }
        }
        
        // The factory is called outside the lock, so a slow allocation does not hold up other
        // threads using the pool.
        if(wrapper==null){
            // cache miss
            wrapper=factory.createInstance(new BufferCreationArgs<T>(this, size));
        }
        
        // Both hit and miss paths reset the window to offset 0 and length 0; the byte contents of
        // a reused buffer are left as they were.
        wrapper.setOffset(0);
        wrapper.setLength(0);
        
        return wrapper;
    }
    
    /**
     * Files the buffer under its capacity, the size getBuffer asked for, whatever length it was
     * released with.
     */
    public void addBuffer(T wrapper){
        List<T> cache;
        
        synchronized(bufferLock){
            if(this.map.containsKey(wrapper.getMaximumLength())){
                cache=this.map.get(wrapper.getMaximumLength());
            }else{
                cache=new ArrayList<T>();
                this.map.put(wrapper.getMaximumLength(), cache);
            }
            
            // When either limit is reached the buffer is not kept, though an empty list for its
            // size may just have been added to the map.
            if(cache.size()<this.maxSizePerCache && this.size<this.maxTotalCacheSize){
                this.size++;
                cache.add(wrapper);
            }
        }
    }
}
