/*
 * Immutable pair of a connection timeout in milliseconds and a socket address, passed to
 * INetworkAdapter.open; neither value is validated.
 */
package network;

import java.net.SocketAddress;

public class ConnectionArgs
{
    private final int connectionTimeoutMs;
    private final SocketAddress socketAddress;
    
    public ConnectionArgs(int connectionTimeoutMs, SocketAddress address)
    {
        this.connectionTimeoutMs = connectionTimeoutMs;
        this.socketAddress=address;
    }
    
    public int getConnectionTimeoutMs()
    {
        return this.connectionTimeoutMs;
    }
    
    public SocketAddress getSocketAddress()
    {
        return this.socketAddress;
    }
    
}
