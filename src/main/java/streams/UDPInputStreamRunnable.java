package streams;

import datastructure.CallbackList;
import datastructure.IGenericListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.util.Arrays;

import protocol.codec.Decoder;

/**
 * Receives datagrams on a DatagramSocket on the running thread, decodes each one and passes the
 * result to its listeners. The receive array grows when the MTU is raised but never shrinks, and
 * each packet is limited to the current MTU. A receive failure ends the loop through close, while
 * a decode failure is printed and the next datagram is awaited; setActive(false) ends the loop
 * once the current receive returns.
 */
public class UDPInputStreamRunnable implements Runnable {
  final CallbackList<Object> callbackList;
  private final DatagramSocket socket;
  private SocketAddress address;
  private volatile int maximumTransmissionUnit;
  private volatile boolean active;
  Decoder<Object> decoder;

  public UDPInputStreamRunnable(DatagramSocket serverSocket, SocketAddress addr, int mtu, Decoder<Object> decoder) {
    this.socket = serverSocket;
    this.address = addr;
    this.maximumTransmissionUnit = mtu;
    this.active = true;
    this.decoder = decoder;
    callbackList = new CallbackList<Object>();
  }

  public void addListener(IGenericListener<Object> listener) {
    callbackList.addCallback(listener);
  }

  public boolean removeListener(IGenericListener<Object> listener) {
    return callbackList.removeCallback(listener);
  }

  public void setActive(boolean active) {
    this.active = active;
  }

  public void setMTU(int mtu) {
    if (mtu <= 0) {
      throw new IllegalArgumentException("Maximum transmission unit must be positive and non-zero");
    }
    this.maximumTransmissionUnit = mtu;
  }

  public int getMTU() {
    return this.maximumTransmissionUnit;
  }

  public boolean isActive() {
    return active;
  }

  public void close() {
    this.active = false;
  }

  @Override
  public void run() {
    // mtu is reread every pass, so setMTU from another thread takes effect on the next datagram.
    int mtu = getMTU();
    byte[] bytes = new byte[mtu];
    while (isActive()) {
      mtu = getMTU();
      if (maximumTransmissionUnit > bytes.length) {
        bytes = new byte[this.maximumTransmissionUnit];
      }
      DatagramPacket packet = null;
      try {
        // Limited to mtu bytes even when the array is larger; receive cuts a longer datagram to
        // this length.
        packet = new DatagramPacket(bytes, 0, mtu, address);
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      }
      if (packet != null) {
        try {
          System.out.println("Attempt to RX packet...");
          socket.receive(packet);
          // do a sanity check
          if (packet.getLength() > mtu) {
            throw new RuntimeException("Missed bytes, datagram was larger than expected.");
          }
        } catch (IOException e) {
          // Ends the loop; the buffer still holds the previous datagram, so nothing is decoded.
          close();
          continue;
        }
        // attempt to decode. save number of bytes
        int length = packet.getLength();
        try {
          // decoded object from bytes
          Object result = decoder.decode(Arrays.copyOf(packet.getData(), length));
          // Listeners run on this receive thread, before the next datagram is taken.
          callbackList.fireCallback(result);
          System.out.println("Decode " + length + "b -> " + result);
        } catch (Exception e) {
          // A datagram that fails to decode is dropped and the loop continues.
          e.printStackTrace();
        }
      }
    }
  }
}
