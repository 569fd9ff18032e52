/*
 * Reads an InputStream on its own thread and passes each chunk read, as a fresh byte array, to the
 * received-data listeners. The loop runs until stop is called, the stream reports end of data, or
 * a read throws; the last two cases count as unexpected and notify the stopped-unexpectedly
 * listeners. Each listener list is guarded by its own monitor and copied before callbacks run, so
 * listeners are called without holding a lock.
 */
package protocol;

import datastructure.CallbackList;
import datastructure.IGenericListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class ReadStreamRunnable implements Runnable
{
    private final InputStream inputStream;
    private boolean isActive;
    private final CallbackList<ReadStreamRunnable> stoppedUnexpectedlyListeners;
    private final CallbackList<byte[]> receivedDataListeners;
    /**
     * Reused for every read, so each chunk is copied before listeners see it.
     */
    private final byte[] readBuffer;
    
    public ReadStreamRunnable(InputStream stream){
        this(stream,1024);
    }
    
    public ReadStreamRunnable(InputStream stream,int readBufferSize)
    {
        if(stream==null){
            throw new NullPointerException("Stream cannot be null");
        }
        
        // The buffer must hold at least one byte; the default is 1024.
        if(readBufferSize<1){
            throw new IllegalArgumentException("Buffer size must be greater than zero");
        }
        
        this.inputStream = stream;
        // Active from construction, so calling stop before run makes run exit without reading.
        this.isActive=true;
        this.stoppedUnexpectedlyListeners=new CallbackList<ReadStreamRunnable>();
        this.receivedDataListeners=new CallbackList<byte[]>();
        this.readBuffer=new byte[readBufferSize];
    }
    
    public void addStoppedUnexpectedlyListener(IGenericListener<ReadStreamRunnable> listener){
        synchronized (this.stoppedUnexpectedlyListeners)
        {
            this.stoppedUnexpectedlyListeners.addCallback(listener);
        }
    }
    
    public void addReceivedDataListener(IGenericListener<byte[]> listener){
        synchronized(this.receivedDataListeners){
            this.receivedDataListeners.addCallback(listener);
        }
    }
    
    public boolean removeReceivedDataListener(IGenericListener<byte[]> listener){
        synchronized(this.receivedDataListeners){
            return this.receivedDataListeners.removeCallback(listener);
        }
    }
    
    public void removeStoppedUnexpectedlyListener(IGenericListener<ReadStreamRunnable> listener){
        synchronized (this.stoppedUnexpectedlyListeners)
        {
            this.stoppedUnexpectedlyListeners.removeCallback(listener);
        }
    }
    
    /**
     * Only clears the flag. A read already blocked in the stream is not interrupted; the loop sees
     * the flag once that read returns.
     */
    public void stop(){
        this.isActive = false;
        synchronized(this.readBuffer){
            this.readBuffer.notifyAll();
        }
    }
    
    public boolean isStopped(){
        return !this.isActive;
    }
    
    /**
     * Copies the list under its monitor and calls the listeners outside it, so other threads can
     * change the list while callbacks run.
     */
    private <T> void threadSafeCallback(CallbackList<T> listeners, T value){
        List<IGenericListener<T>> list;
        
        synchronized (listeners)
        {
            list=listeners.toList();
        }
        
        for(IGenericListener<T> callback: list){
            callback.callback(value);
        }
        
    }
    
    /**
     * If stop was already called, the end of the stream is expected and no listener is told.
     * Otherwise stop runs first, so the loop ends after this single notice.
     */
    private void StopWithError(){
        if(!isStopped()){
            stop();
            threadSafeCallback(this.stoppedUnexpectedlyListeners, this);
        }
    }
    
    @Override
    public void run()
    {
        int bytesRead;
        
        while(!isStopped()){
            // Reset on each pass, so an IOException, which leaves it at -1, ends the loop the same
            // way end of stream does.
            bytesRead=-1;
            
            synchronized (this.readBuffer)
            {
                try
                {
                    bytesRead = this.inputStream.read(this.readBuffer,0,this.readBuffer.length);
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            
            if(bytesRead==-1){
                StopWithError();
            }else{
                // For example, a 1024-byte buffer that receives 300 bytes yields a 300-byte array.
                byte[] copy=new byte[bytesRead];
                System.arraycopy(this.readBuffer, 0, copy, 0, bytesRead);
                threadSafeCallback(this.receivedDataListeners, copy);
            }
        }
    }
}
