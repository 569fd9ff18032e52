package protocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

/**
 * Wraps one java.net.Socket. Every access to the socket field except the connect call goes through
 * lock, and disconnect or a failed connect drops the socket so the next connect builds a new one.
 */
public class TCPSocket implements ISocket {
    private Socket socket;
    private final Object lock = new Object();
    private int connectionTimeoutMS;
    private int readTimeout;
    /**
     * Zero means reads block without a time limit under Socket.setSoTimeout.
     */
    private static final int INFINITE_READ_TIMEOUT = 0;

    public TCPSocket() {
        connectionTimeoutMS = 3000;
        readTimeout = INFINITE_READ_TIMEOUT;
    }

    public void setConnectionTimeout(int timeoutMS) {
        this.connectionTimeoutMS = timeoutMS;
    }

    /**
     * Set the read timeout (for reading packets). Applied to the current socket, if any, and on connect.
     *
     * @param readTimeout - the read timeout
     */
    public void setReadTimeout(int readTimeout) throws SocketException {
        // The value is stored even with no socket, so the next connect applies it.
        this.readTimeout = readTimeout;
        synchronized (lock) {
            if (socket != null) {
                socket.setSoTimeout(readTimeout);
            }
        }
    }

    @Override
    public void connect(SocketAddress address) throws IOException {
        synchronized (lock) {
            if (socket == null) {
                socket = new Socket();
            }
            socket.setSoTimeout(readTimeout);
        }
        // Gives up after connectionTimeoutMS, 3000 unless changed.
        try {
            socket.connect(address, connectionTimeoutMS);
        } catch (IOException e) {
            // A failed connect closes the Socket, so it is dropped as on disconnect.
            disconnect();
            throw e;
        }
    }

    @Override
    public void disconnect() throws IOException {
        synchronized (lock) {
            if (socket != null) {
                socket.close();
            }
            // A closed Socket cannot be reconnected, so clearing it makes connect create a fresh
            // one.
            socket = null;
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        synchronized (lock) {
            if (socket == null) {
                throw new IOException("Socket not connected yet.");
            }
            return socket.getInputStream();
        }
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        synchronized (lock) {
            if (socket == null) {
                throw new IOException("Socket not connected yet.");
            }
            return socket.getOutputStream();
        }
    }
}
