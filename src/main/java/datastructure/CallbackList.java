/*
 * Ordered list of listeners that fireCallback calls in the order they were added, on the caller's
 * thread. It has no locking of its own, so callers that share it across threads lock around it, as
 * ReadStreamRunnable does.
 */
package datastructure;

import java.util.ArrayList;
import java.util.List;

public class CallbackList<T>
{
    private final List<IGenericListener<T>> list;
    
    public CallbackList(){
        this.list=new ArrayList<IGenericListener<T>>();
    }
    public void addCallback(IGenericListener<T> listener){
        this.list.add(listener);
    }
    public boolean removeCallback(IGenericListener<T> listener){
        return this.list.remove(listener);
    }
    public List<IGenericListener<T>> toList(){
        return new ArrayList<IGenericListener<T>>(this.list);
    }
    /**
     * The size is read once, so a listener added during a fire is not called until the next fire.
     */
    public void fireCallback(T value){
        int len=this.list.size();
        IGenericListener<T> listener;
        
        for(int i=0;i<len;i++){
            listener=this.list.get(i);
            listener.callback(value);
        }
    }
}
