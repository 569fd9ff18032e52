package streams;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import protocol.codec.Encoder;

/**
 * Encodes objects queued by add and sends each as one datagram to a fixed address on the running
 * thread. The queue is thread-safe, so add may be called from any thread; when it is empty the
 * sender waits on writeLock until add or setActive wakes it.
 */
public class UDPOutputStreamRunnable<T> implements Runnable {
  private final Object writeLock = new Object();
  final Queue<T> inputQueue = new LinkedBlockingQueue<T>();
  private volatile boolean active = true;
  private volatile DatagramSocket socket;
  private Encoder<T> encoder;
  SocketAddress address;

  public UDPOutputStreamRunnable(DatagramSocket socket, SocketAddress address, Encoder<T> encoder) {
    this.socket = socket;
    this.encoder = encoder;
    this.address = address;
  }

  public void setActive(boolean active) {
    this.active = active;
    // Wakes a sender waiting on an empty queue so it sees the flag.
    synchronized (writeLock) {
      writeLock.notifyAll();
    }
  }

  public boolean isActive() {
    return active;
  }

  public void add(T packet) {
    inputQueue.add(packet);
    synchronized (writeLock) {
      writeLock.notifyAll();
    }
  }

  @Override
  public void run() {
    while (active) {
      try {

        // poll does not block; it returns null on an empty queue, which leads to the wait below.
        T value = inputQueue.poll();
        if (value != null) {
          // get encoded value
          byte[] bytes = null;
          try {
            // An object that fails to encode, or encodes to null, is dropped without sending.
            bytes = encoder.encode(value);
          } catch (Exception e1) {
            e1.printStackTrace();
          }

          if (bytes != null) {
            System.out.println("Send " + bytes.length + "b");
            // Each object goes out as one packet of exactly its encoded length.
            DatagramPacket sendPacket = new DatagramPacket(bytes, bytes.length, address);
            socket.send(sendPacket);
          }
        } else {
          synchronized (writeLock) {
            try {
              // Sleeps until add or setActive notifies; checked under the lock, so a notify
              // that came after poll is not missed.
              if (active && inputQueue.isEmpty()) {
                writeLock.wait();
              }
            } catch (InterruptedException e) {
            }
          }
        }
      } catch (IOException e) {
        // A send failure stops the loop; objects still queued are left unsent.
        setActive(false);
      }
    }
  }

}
