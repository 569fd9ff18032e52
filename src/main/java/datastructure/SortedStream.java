/*
 * Emits elements in a fixed sequence defined by the subclass's getNext, holding out-of-order
 * arrivals in a priority queue until the expected one arrives. add keeps only elements that are
 * not below the expected value. removeNext returns the expected value once it reaches the queue
 * head, drops its duplicates and advances the expected value; otherwise it returns null.
 */
package datastructure;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.PriorityQueue;

@SuppressWarnings("rawtypes")
public abstract class SortedStream <T extends Comparable>
{
    private final PriorityQueue<T> queue = new PriorityQueue<T>();
    private T next;
    
    public SortedStream(){
        this.next=getNext(null);
    }
    
    /**
     * Only the queue is emptied; next keeps its current value.
     */
    public void clear(){
        this.queue.clear();
    }
    
    @SuppressWarnings("unchecked")
    public void add(T element){
        // Elements less than next have already been passed, so they are dropped.
        if (this.next.compareTo(element)<=0){
            this.queue.add(element);
        }
    }
    
    @SuppressWarnings("unchecked")
    public T removeNext(){
        T t,nextValue;

        t=this.queue.peek();
        
        // Example with chars: next is 0 and the queue holds 0, 0, 2. The call returns 0, removes
        // both zeros and sets next to 1. The following call sees 2 at the head, not 1, so it
        // returns null and changes nothing.
        if(t!=null && this.next.compareTo(t)==0)
        {
            nextValue=t;
            
            while(nextValue!=null && this.next.compareTo(nextValue)==0 )
            {
                this.queue.remove();
                nextValue=this.queue.peek();
            }
            
            this.next=getNext(this.next);
        }else{
            t=null;
        }
        
        return t;
    }
    
    @SuppressWarnings("unchecked")
    public T[] toArray(Class<T> c){
        int size=this.queue.size();
        T[] ary=(T[])Array.newInstance(c,size);
        
        this.queue.toArray(ary);
        // PriorityQueue.toArray gives no sorted order, so the copy is sorted here.
        Arrays.sort(ary);
        
        return ary;
    }
    
    public T[] toArray(Class<T> c, T[] ary){
        int size=this.queue.size();
        
        if(ary.length<size){
            ary=this.toArray(c);
        }
        else
        {
            // Clearing first leaves every slot past the copied elements null, and only the first
            // size slots are sorted.
            Arrays.fill(ary, null);
            
            this.queue.toArray(ary);
            Arrays.sort(ary, 0, size);
        }
        
        return ary;
    }
    
    public int size(){
        return this.queue.size();
    }
    
    protected abstract T getNext(T previous);
}
