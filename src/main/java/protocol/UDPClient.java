/*
 * Sends and receives objects over UDP through one DatagramSocket and two daemon threads. connect
 * builds the socket, a receiver that decodes each datagram and a sender that encodes queued
 * objects, then starts both threads. Received objects pass through ObjectParsedListener to every
 * listener added here, on the receiver thread. write hands objects to the sender's queue, so
 * connect must run before write or disconnect, which otherwise meet null fields. disconnect clears
 * the endpoint, flags both runnables inactive and waits for their threads to end.
 */
package protocol;

import datastructure.CallbackList;
import datastructure.IGenericListener;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.SocketAddress;

import protocol.codec.Decoder;
import protocol.codec.Encoder;

import streams.UDPInputStreamRunnable;
import streams.UDPOutputStreamRunnable;

public class UDPClient {
    private UDPInputStreamRunnable inputStream;
    private Thread inputThread;

    private Thread outputThread;
    private volatile int port;
    private SocketAddress remoteEndpoint;
    private final Object ioLock = new Object();
    private volatile int maxTxUnit;
    Encoder<Object> encoder;
    Decoder<Object> decoder;
    private final CallbackList<Object> callbackList;
    private UDPOutputStreamRunnable<Object> outputStream;
    private DatagramSocket socket;

    public UDPClient(int mtu, Encoder<Object> encoder, Decoder<Object> decoder) {
        this.maxTxUnit = mtu;
        this.encoder = encoder;
        this.decoder = decoder;
        this.callbackList = new CallbackList<Object>();
    }

    public void addListener(IGenericListener<Object> listener) {
        callbackList.addCallback(listener);
    }

    public boolean removeListener(IGenericListener<Object> listener) {
        return callbackList.removeCallback(listener);
    }

    /**
     * Only the next connect reads this value; a running receiver keeps the MTU it was given at
     * connect.
     */
    public void setMTU(int mtu) {
        this.maxTxUnit = mtu;
    }

    public int getMTU() {
        return maxTxUnit;
    }

    public void connect(SocketAddress address) throws IOException {
        synchronized (ioLock) {
            this.remoteEndpoint = address;
            System.out.println("Bind to " + address);

            // Bound to any free local port; the remote address goes on each packet instead of
            // being set on the socket.
            socket = new DatagramSocket();

            inputStream = new UDPInputStreamRunnable(socket, this.remoteEndpoint, maxTxUnit, decoder);
            inputStream.addListener(new ObjectParsedListener());

            outputStream = new UDPOutputStreamRunnable<Object>(socket, this.remoteEndpoint, encoder);
            outputThread = new Thread(outputStream);
            outputThread.setName("Output");
            outputThread.setDaemon(true);

            inputThread = new Thread(inputStream);
            inputThread.setName("UDPInput");
            inputThread.setDaemon(true);
            // The receiver starts first; the sender only waits until write queues an object.
            inputThread.start();
            outputThread.start();
        }
    }

    public void disconnect() throws IOException {
        synchronized (ioLock) {
            remoteEndpoint = null;

            inputStream.setActive(false);
            outputStream.setActive(false);

            try {
                inputThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                outputThread.join();
            } catch (InterruptedException e) {
            }
        }
    }

    public void write(Object obj) {
        outputStream.add(obj);
    }

    class ObjectParsedListener implements IGenericListener<Object> {
        @Override
        public void callback(Object value) {
            callbackList.fireCallback(value);
        }
    }
}
