/*
 * Routes an object to the listeners registered for its exact runtime class. addListener creates
 * the CallbackList for a class on first use, and fireCallback looks that list up by the object's
 * class and fires it.
 */
package datastructure;

import java.util.HashMap;

public class CallbackMap
{
    private final HashMap<Class<?>, CallbackList<Object>> callbackMap;
    
    public CallbackMap(){
        this.callbackMap=new HashMap<Class<?>, CallbackList<Object>>();
    }
    
    public void addListener(Class<?> c, IGenericListener<Object> listener){
        CallbackList<Object> list=this.callbackMap.get(c);
        
        if(list==null){
            list=new CallbackList<Object>();
            this.callbackMap.put(c, list);
        }
        
        list.addCallback(listener);
    }
    
    public boolean removeListener(Class<?> c, IGenericListener<Object> listener){
        CallbackList<Object> list=this.callbackMap.get(c);
        
        return (list!=null)? list.removeCallback(listener):false;
    }
    
    public void fireCallback(Object obj){
        // The lookup uses the exact class, so a listener registered for a superclass or interface
        // is not called for subclass objects; a null obj throws NullPointerException here.
        Class<?> c=obj.getClass();
        CallbackList<Object> list=this.callbackMap.get(c);
        
        if(list!=null){
            list.fireCallback(obj);
        }
    }
}
