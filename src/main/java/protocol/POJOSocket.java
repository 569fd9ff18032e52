/*
 * Turns an AsyncSocket's byte stream into typed messages of type T. Each received chunk arrives on
 * the socket's reader thread; it is appended to the stream parser, and every object the parser
 * returns is passed to the received-data listeners. write serializes an object to bytes and sends
 * it through the socket. Connection-closed events from the socket are forwarded as events carrying
 * this POJOSocket.
 */
package protocol;

import datastructure.CallbackList;
import datastructure.IGenericListener;

import java.io.IOException;
import java.net.SocketAddress;

public class POJOSocket<T>
{
         private final IGenericListener<AsyncSocket> connectionClosedListener=new IGenericListener<AsyncSocket>()
        {
            @Override
            public void callback(AsyncSocket value)
            {
                fireConnectionClosed();
            }
        };
        
        private final IClientReceivedDataListener dataListener=new IClientReceivedDataListener(){
            @Override
            public void onClientReceivedData(byte[] data)
            {
                onDataReceived(data);
            }
        };
        
        private final AsyncSocket socket;
        private final ISerializer<T, byte[]> serializer;
        private final IStreamProtocolParser<T> streamParser;
        private final CallbackList<T> dataReceivedListeners;
        private final CallbackList<POJOSocket<T>> connectionClosedListeners; 
        
        /**
         * All three arguments are required. The socket listeners are attached here rather than in
         * connect, so every later connection of the same AsyncSocket also feeds this object.
         */
        public POJOSocket(IStreamProtocolParser<T> streamParser, ISerializer<T, byte[]> serializer, AsyncSocket socket)
        {
            if(streamParser==null){
                throw new NullPointerException("Stream parser cannot be null");
            }
            if(serializer==null){
                throw new NullPointerException("Serializer cannot be null");
            }
            if(socket==null){
                throw new NullPointerException("Socket cannot be null");
            }
            
            this.socket=socket;
            this.serializer=serializer;
            this.streamParser=streamParser;
            this.dataReceivedListeners=new CallbackList<T>();
            this.connectionClosedListeners=new CallbackList<POJOSocket<T>>();
            this.socket.addClientReceivedDataListener(dataListener);
            this.socket.addConnectionClosedListener(connectionClosedListener);
        }
        
        public void connect(SocketAddress address) throws IOException{
            this.socket.connect(address);
        }
        
        public void disconnect() throws IOException{
            this.socket.disconnect();
        }
        
        public void addReceivedDataListener(IGenericListener<T> listener){
            this.dataReceivedListeners.addCallback(listener);
        }
        
        /**
         * Runs on whichever thread performed AsyncSocket's shutdown.
         */
        private void fireConnectionClosed(){
            this.connectionClosedListeners.fireCallback(this);
        }
        
        private void onDataReceived(byte[] data){
            this.streamParser.write(data);
            T[] parsedFromStream=this.streamParser.parseStream();
            
            // One chunk can yield any number of objects, including none; each is fired separately,
            // in array order.
            for(T t: parsedFromStream){
                this.dataReceivedListeners.fireCallback(t);
            }
        }
        
        public void write(T t) throws IOException{
            byte[] bytes=this.serializer.serialize(t);
            // A null result from the serializer is reported as a NullPointerException naming the
            // object; an IOException from the socket, such as when it is not connected, propagates
            // to the caller.
            if(bytes==null){
                throw new NullPointerException("Failed to serialize "+t);
            }
            this.socket.write(bytes);
        }
    }
