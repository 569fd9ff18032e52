/*
 * Wraps a raw ISocket so callers exchange whole CompletePacket objects and get received packets
 * through typed listeners. The constructor wraps the ISocket in an AsyncSocket and hands it, a
 * ZaldaRiaStreamParser and a TurboVUiCompactSerializer to a POJOSocket. That socket reports each
 * received packet to receivedDataListener, which passes it to fireCallback. fireCallback first
 * tells every any-packet listener, then the listeners registered for the exact runtime class of
 * the inner packet. Both listener collections are guarded by their own locks and copied before
 * dispatch, so a listener can add or remove listeners while being called.
 */
package zaldaria;

import cti.turboview.packet.CompletePacket;
import cti.turboview.packet.Packet;

import datastructure.IGenericListener;

import java.io.IOException;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import protocol.AsyncSocket;
import protocol.ISocket;
import protocol.POJOSocket;

public class TurboSocket {
	/**
	 * Bridge from the POJOSocket's received-data callback into this class's own dispatch.
	 */
	private final IGenericListener<CompletePacket> receivedDataListener = new IGenericListener<CompletePacket>() {
		@Override
		public void callback(final CompletePacket value) {
			fireCallback(value);
		}
	};

	/**
	 * Keyed by the exact packet class; a list is created on first registration for a class and is
	 * never removed from the map, even when it becomes empty.
	 */
	private final HashMap<Class<?>, List<ReceivedPacketListener>> packetListeners;
	private final POJOSocket<CompletePacket> socket;
	private final List<IAnyPacketListener> anyPacketListeners;

	public TurboSocket(final ISocket rawSocket) {
		if (rawSocket == null) {
			throw new NullPointerException("Socket cannot be null");
		}
		packetListeners = new HashMap<>();

		final ZaldaRiaStreamParser streamParser = new ZaldaRiaStreamParser();
		final TurboVUiCompactSerializer serializer = new TurboVUiCompactSerializer();
		final AsyncSocket asyncSocket = new AsyncSocket(rawSocket);
		socket = new POJOSocket<CompletePacket>(streamParser, serializer, asyncSocket);
		socket.addReceivedDataListener(receivedDataListener);
		anyPacketListeners = new ArrayList<>();
	}

	public void addAnyPacketListener(final IAnyPacketListener anyListener) {
		synchronized (anyPacketListeners) {
			anyPacketListeners.add(anyListener);
		}
	}

	public boolean removeAnyPacketListener(final IAnyPacketListener listener) {
		synchronized (anyPacketListeners) {
			return anyPacketListeners.remove(listener);
		}
	}

	public void connect(final SocketAddress address) throws IOException {
		socket.connect(address);
	}

	public void disconnect() throws IOException {
		socket.disconnect();
	}

	public void write(final CompletePacket obj) throws IOException {
		if (obj == null) {
			throw new NullPointerException("Cannot write null packet");
		}
		socket.write(obj);
	}

	/**
	 * Listeners match only the exact class returned by getClass on the received packet, so
	 * registering a superclass catches no subclass packets. The same listener added twice is
	 * called twice.
	 */
	public void addReceivedPacketListener(final Class<?> c, final ReceivedPacketListener listener) {
		List<ReceivedPacketListener> list;
		synchronized (packetListeners) {
			if (packetListeners.containsKey(c)) {
				list = packetListeners.get(c);
			} else {
				list = new ArrayList<>();
				packetListeners.put(c, list);
			}
		}

		// The list is locked separately from the map, so adding to one class's list does not hold
		// up lookups for other classes.
		synchronized (list) {
			list.add(listener);
		}
	}

	/**
	 * Returns false when no list exists for the class or the listener is not in it;
	 * ArrayList.remove drops only the first matching entry.
	 */
	public boolean removeReceivedPacketListener(final Class<?> c, final ReceivedPacketListener listener) {
		List<ReceivedPacketListener> list = null;
		boolean result;
		synchronized (packetListeners) {
			if (packetListeners.containsKey(c)) {
				list = packetListeners.get(c);
			}
		}
		if (list != null) {
			synchronized (list) {
				result = list.remove(listener);
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Iterating a snapshot keeps a listener that removes itself from causing a
	 * ConcurrentModificationException.
	 */
	private void fireAnyPacket(final CompletePacket packet) {
		List<IAnyPacketListener> cpy;
		synchronized (anyPacketListeners) {
			cpy = new ArrayList<>(anyPacketListeners);
		}
		for (final IAnyPacketListener listener : cpy) {
			listener.onAnyPacketReceived(packet);
		}
	}

	/**
	 * Null packets are ignored. Any-packet listeners always run before class-specific ones, and
	 * the class listeners receive the inner Packet, not the CompletePacket with its header.
	 */
	private void fireCallback(final CompletePacket packet) {
		if (packet != null) {
			fireAnyPacket(packet);
			final Packet value = packet.packet;
			final Class<?> c = value.getClass();

			List<ReceivedPacketListener> listeners;
			synchronized (packetListeners) {
				listeners = packetListeners.get(c);
			}
			if (listeners != null) {
				List<ReceivedPacketListener> listenersCpy;
				synchronized (listeners) {
					listenersCpy = new ArrayList<>(listeners);
				}
				for (int i = 0; i < listenersCpy.size(); i++) {
					listenersCpy.get(i).onReceivedPacket(value);
				}
			}
		}
	}
}
