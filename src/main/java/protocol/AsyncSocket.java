/*
 * Runs an ISocket asynchronously. connect opens the socket and starts two daemon threads: one runs
 * a ReadStreamRunnable whose chunks go to the IClientReceivedDataListeners, and the other runs a
 * WriteStreamRunnable that write feeds. socketLock guards isRunning together with the runnable and
 * thread fields. stopIO shuts both threads down, joins each for up to a second and fires the
 * connection-closed listeners. It runs either from disconnect or from a runnable's
 * stopped-unexpectedly callback, and expectedShutdown keeps the two paths from triggering each
 * other.
 */
package protocol;

import datastructure.CallbackList;
import datastructure.IGenericListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

public class AsyncSocket
{
    /**
     * startIO sets these four fields together and stopIO clears them together, both under
     * socketLock.
     */
    private ReadStreamRunnable readRunnable;
    private Thread readSocketThread;
    private WriteStreamRunnable writeRunnable;
    private Thread writeSocketThread;
    private final ISocket socket;
    /**
     * Guarded by its own monitor rather than socketLock, so listeners can be added while data is
     * arriving.
     */
    private final List<IClientReceivedDataListener> rxListeners;
    private final CallbackList<AsyncSocket> connectionClosedListeners;
    private final Object socketLock;
    private boolean isRunning;
    
    /**
     * Runs on the reader thread for every chunk that is read.
     */
    private final IGenericListener<byte[]> dataReceivedListener=new IGenericListener<byte[]>()
    {
        @Override
        public void callback(byte[] dataReceived)
        {
            fireReceivedData(dataReceived);
        }
    };
    
    /**
     * True while stopIO runs, so stop notices that the runnables send because the socket was
     * disconnected are ignored instead of calling stopIO again.
     */
    volatile boolean expectedShutdown=false;
    /**
     * Called on the reader thread when its stream ends or a read fails; if no shutdown is in
     * progress, it shuts the connection down from that thread.
     */
    private final IGenericListener<ReadStreamRunnable> inputClosedListener=new IGenericListener<ReadStreamRunnable>()
    {
        @Override
        public void callback(ReadStreamRunnable value)
        {
            if(!expectedShutdown){
                onUnexpectedDisconnect();
            }
        }
    };
    
    /**
     * Does the same for the writer thread.
     */
    private final IGenericListener<WriteStreamRunnable> outputClosedListener=new IGenericListener<WriteStreamRunnable>()
    {
        @Override
        public void callback(WriteStreamRunnable value)
        {
            if(!expectedShutdown){
                onUnexpectedDisconnect();
            }
        }
    };
    
    /**
     * isRunning starts false, so write throws until connect has started the threads.
     */
    public AsyncSocket(ISocket socket){
        if(socket==null){
            throw new NullPointerException("socket cannot be null");
        }
        
        this.socket=socket;
        this.rxListeners=new ArrayList<IClientReceivedDataListener>();
        this.connectionClosedListeners= new CallbackList<AsyncSocket>();
        this.socketLock=new Object();
        this.isRunning = false;
    }
    
    public void addConnectionClosedListener(IGenericListener<AsyncSocket> closedListener){
        this.connectionClosedListeners.addCallback(closedListener);
    }
    
    public void addClientReceivedDataListener(IClientReceivedDataListener listener)
    {
        synchronized (this.rxListeners)
        {
            this.rxListeners.add(listener);
        }
    }
    
    public boolean removeClientReceivedDataListener(IClientReceivedDataListener listener){
        synchronized(this.rxListeners)
        {
            return this.rxListeners.remove(listener);
        }
    }
    
    /**
     * Copies the listeners under their lock and calls them outside it, so listeners can be added
     * or removed, from a callback or another thread, while callbacks run.
     */
    private void fireReceivedData(byte[] data){
        List<IClientReceivedDataListener> list;
        
        synchronized (this.rxListeners)
        {
            list=new ArrayList<IClientReceivedDataListener>(this.rxListeners);
        }
        
        for(IClientReceivedDataListener listener: list){
            listener.onClientReceivedData(data);
        }
    }
    
    /**
     * When not running, this still calls socket.disconnect, but it stops no threads and fires no
     * closed listeners.
     */
    public void disconnect() throws IOException{
        this.stopIO();
    }
    
    /**
     * If the socket's connect throws, no threads are started.
     */
    public void connect(SocketAddress address) throws IOException{
        this.socket.connect(address);
        this.startIO();
    }
    
    public void write(byte[] data) throws IOException{
        if(data==null){
            throw new NullPointerException("Data cannot be null");
        }
        
        synchronized (this.socketLock)
        {
            // The check happens under socketLock, so stopIO cannot null writeRunnable between the
            // check and the call.
            if(!isRunning){
                throw new IOException("Not connected");
            }
            
            this.writeRunnable.write(data);
        }
    }
    
    private void stopIO() throws IOException{
        Thread outputThread=null,inputThread=null;
        boolean wasStopped=false;
        
        // Set before the socket is disconnected, because closing it can make the runnables report
        // an unexpected stop; those reports are ignored while this is true.
        this.expectedShutdown=true;
        this.socket.disconnect();
        
        synchronized (this.socketLock)
        {
            // Only the call that finds isRunning true does the shutdown, so when disconnect and an
            // unexpected stop race, the closed listeners fire once.
            if(isRunning)
            {
                if(this.readRunnable!=null){
                    this.readRunnable.stop();
                    // Detached so that any later notice from these runnables no longer reaches
                    // this AsyncSocket.
                    this.readRunnable.removeStoppedUnexpectedlyListener(this.inputClosedListener);
                    this.readRunnable.removeReceivedDataListener(this.dataReceivedListener);
                }
                if(this.writeRunnable!=null){
                    this.writeRunnable.stop();
                    this.writeRunnable.removeStoppedUnexpectedlyListener(this.outputClosedListener);
                }
                // The thread references are kept in locals so the threads can be joined after the
                // lock is released.
                outputThread=this.writeSocketThread;
                inputThread=this.readSocketThread;
                this.readRunnable=null;
                this.writeRunnable=null;
                this.writeSocketThread=null;
                this.readSocketThread=null;
                wasStopped=true;
                this.isRunning=false;
            }
        }
        this.expectedShutdown=false;
        
        
        // The joins happen outside socketLock, because holding it for up to two seconds would
        // block write and startIO on other threads.
        if(wasStopped)
        {
            try
            {
                // Waits up to 1000 ms for the thread to finish, then interrupts it if it is still
                // alive.
                outputThread.join(1000L);
                
                if(outputThread.isAlive()){
                    outputThread.interrupt();
                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            
            try
            {
                inputThread.join(1000L);
                if(inputThread.isAlive()){
                    inputThread.interrupt();
                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            
            // Fired on whichever thread ran stopIO: the caller of disconnect, or the reader or
            // writer thread after an unexpected stop.
            this.connectionClosedListeners.fireCallback(this);
        }
    }
    
    /**
     * Runs on a reader or writer thread; an IOException from the shutdown is printed, because a
     * listener callback cannot throw it.
     */
    private void onUnexpectedDisconnect(){
        try
        {
            this.stopIO();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    private Thread createThread(String name, Runnable runnable){
        Thread thread=new Thread(runnable);
        
        thread.setName(name);
        // Daemon threads do not keep the JVM running if disconnect is never called.
        thread.setDaemon(true);
        
        return thread;
    }
    
    private void startIO() throws IOException{
        synchronized (this.socketLock)
        {
            // While already running, nothing new is started, even though socket.connect has
            // already been called.
            if(!this.isRunning){
                final InputStream inputStream=socket.getInputStream();
                
                this.readRunnable=new ReadStreamRunnable(inputStream);
                // Listeners are attached before the threads start, so the first chunk or an early
                // stop is not missed.
                this.readRunnable.addStoppedUnexpectedlyListener(this.inputClosedListener);
                this.readRunnable.addReceivedDataListener(this.dataReceivedListener);
                this.readSocketThread=createThread("Rx TCP", this.readRunnable);
                
                final OutputStream outputStream=socket.getOutputStream();
                
                this.writeRunnable=new WriteStreamRunnable(outputStream);
                this.writeRunnable.addStoppedUnexpectedlyListener(this.outputClosedListener);
                this.writeSocketThread=createThread("Tx TCP", this.writeRunnable);
                
                this.readSocketThread.start();
                this.writeSocketThread.start();
                
                // Set only after both threads have started; if getting either stream throws first,
                // it stays false.
                this.isRunning = true;
            }
        }
    }
}
