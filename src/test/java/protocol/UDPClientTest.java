/*
 * Exercises the UDP client and its receive and send runnables over loopback sockets. The first
 * test sends two strings through a UDPClient to an echo thread and collects the decoded replies in
 * a queue. The second gives the receive runnable one datagram and then closes its socket under it.
 * The third holds the sender's private writeLock so that add lands just as the sender is about to
 * wait, then stops the sender.
 */
package protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import datastructure.IGenericListener;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import protocol.codec.Decoder;
import protocol.codec.Encoder;

import streams.UDPInputStreamRunnable;
import streams.UDPOutputStreamRunnable;

/**
 * Strings go to a loopback echo socket that upper-cases them and come back through the client.
 */
public class UDPClientTest {
    @Test(timeout = 10000)
    public void eachReplyIsDecodedFromItsOwnBytesOnly() throws Exception {
        // Port 0 picks a free loopback port. The echo answers exactly two datagrams and then its
        // thread ends, and join waits for that.
        final DatagramSocket echo = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread echoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // One buffer serves both datagrams, so each reply is built from in.getLength bytes
                // rather than from the whole array.
                byte[] buffer = new byte[1500];
                try {
                    for (int i = 0; i < 2; i++) {
                        DatagramPacket in = new DatagramPacket(buffer, buffer.length);
                        echo.receive(in);
                        byte[] reply = new String(in.getData(), 0, in.getLength(), StandardCharsets.UTF_8).toUpperCase()
                                .getBytes(StandardCharsets.UTF_8);
                        // Replying to in.getSocketAddress sends the answer back to whatever port
                        // the client sent from.
                        echo.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        echoThread.start();

        Encoder<Object> encoder = new Encoder<Object>() {
            @Override
            public byte[] encode(Object obj) {
                // The casts hold because only Strings are ever written. Both sides use UTF-8.
                return ((String) obj).getBytes(StandardCharsets.UTF_8);
            }
        };
        Decoder<Object> decoder = new Decoder<Object>() {
            @Override
            public Object decode(byte[] data) {
                return new String(data, StandardCharsets.UTF_8);
            }
        };
        // Replies go from the client's receive thread to the test thread through this queue. poll
        // with a timeout returns null, which fails the assert instead of hanging the test.
        final BlockingQueue<Object> replies = new LinkedBlockingQueue<Object>();
        UDPClient client = new UDPClient(1500, encoder, decoder);
        client.addListener(new IGenericListener<Object>() {
            @Override
            public void callback(Object value) {
                replies.add(value);
            }
        });
        client.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), echo.getLocalPort()));

        client.write("alpha");
        assertEquals("ALPHA", replies.poll(5, TimeUnit.SECONDS));
        // "beta" is one byte shorter than "alpha". A client that decoded its whole receive buffer,
        // or used the earlier datagram's length, would yield "BETAA" here, not "BETA".
        client.write("beta");
        assertEquals("BETA", replies.poll(5, TimeUnit.SECONDS));

        // The echo thread ends after its second reply, so join returns before the socket is
        // closed.
        echoThread.join();
        echo.close();
    }

    @Test(timeout = 10000)
    public void aFailedReceiveHandsTheLastDatagramOnNoSecondTime() throws Exception {
        // socket is the one the runnable reads. sender only supplies the datagram and the address
        // handed to the runnable.
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        DatagramSocket sender = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        final BlockingQueue<Object> decoded = new LinkedBlockingQueue<Object>();
        UDPInputStreamRunnable input = new UDPInputStreamRunnable(socket, sender.getLocalSocketAddress(), 1500,
                data -> new String(data, StandardCharsets.UTF_8));
        input.addListener(value -> decoded.add(value));
        Thread thread = new Thread(input);
        thread.start();

        sender.send(new DatagramPacket(new byte[] { 'o', 'n', 'e' }, 3, socket.getLocalSocketAddress()));
        // The single datagram must reach the listener once, decoded as UTF-8.
        assertEquals("one", decoded.poll(5, TimeUnit.SECONDS));
        // The next receive fails on the closed socket and ends the loop.
        socket.close();
        thread.join();

        // poll without a timeout returns null at once when the queue is empty. The failed receive
        // must not pass the earlier "one" to the listener again.
        assertNull(decoded.poll());
        sender.close();
    }

    @Test(timeout = 10000)
    public void senderSendsWhatIsAddedAsItGoesToWaitAndStopsWhenSetInactive() throws Exception {
        DatagramSocket receiver = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // The 5 s timeout makes receive throw instead of blocking until the test's own limit if
        // nothing is sent.
        receiver.setSoTimeout(5000);
        DatagramSocket socket = new DatagramSocket();
        UDPOutputStreamRunnable<Object> output = new UDPOutputStreamRunnable<Object>(socket, receiver.getLocalSocketAddress(),
                obj -> ((String) obj).getBytes(StandardCharsets.UTF_8));
        // writeLock is private, so it is read by reflection. That lets the test hold the same
        // monitor the sender synchronizes on.
        Field writeLock = UDPOutputStreamRunnable.class.getDeclaredField("writeLock");
        writeLock.setAccessible(true);
        Thread thread = new Thread(output);
        // The sender finds the queue empty and is held at the lock before it waits; add comes then.
        synchronized (writeLock.get(output)) {
            thread.start();
            // BLOCKED means the sender is waiting to enter a monitor, which the test takes to be
            // the writeLock it holds.
            while (thread.getState() != Thread.State.BLOCKED) {
                Thread.yield();
            }
            // The item is queued while the lock is still held. A sender that went on to wait
            // without looking at the queue again would miss "gamma", and the receive below would
            // time out.
            output.add("gamma");
        }
        DatagramPacket packet = new DatagramPacket(new byte[100], 100);
        receiver.receive(packet);
        assertEquals("gamma", new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));

        // WAITING means the sender has drained the queue and is waiting. setActive(false) is then
        // expected to wake it so that join returns.
        while (thread.getState() != Thread.State.WAITING) {
            Thread.yield();
        }
        output.setActive(false);
        thread.join();
        socket.close();
        receiver.close();
    }
}
