/*
 * Checks that a TCPSocket whose first connect was refused can still connect to a listening port
 * afterwards.
 */
package protocol;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.Test;

public class TCPSocketTest {
    @Test(timeout = 10000)
    public void connectsAfterARefusedAttempt() throws Exception {
        // Binding port 0 and closing the socket at once leaves a loopback port that most likely
        // has no listener, so this connect is refused.
        ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        InetSocketAddress refused = new InetSocketAddress(gone.getInetAddress(), gone.getLocalPort());
        gone.close();
        TCPSocket socket = new TCPSocket();
        try {
            // The refusal is expected and swallowed. Only the second connect has to succeed within
            // the timeout.
            socket.connect(refused);
        } catch (IOException expected) {
        }

        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            socket.connect(server.getLocalSocketAddress());
            socket.disconnect();
        }
    }
}
