/*
 * Connectable socket that exposes its input and output streams once connected.
 */
package protocol;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketAddress;

public interface ISocket
{
    void connect(SocketAddress address) throws IOException;
    
    void disconnect() throws IOException;
    
    InputStream getInputStream() throws IOException;
    
    OutputStream getOutputStream() throws IOException;
    
}
