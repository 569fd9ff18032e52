package cti.turbovui.packet.listeners;

import java.util.ArrayList;
import java.util.List;

/**
 * Thread-safe list of listeners for one kind of event.
 */
public class ListenerList<T> {
	/**
	 * All access goes through the lock on this list.
	 */
	private final List<Listener<T>> listeners = new ArrayList<Listener<T>>();

	public synchronized void addListener(Listener<T> listener) {
		// Duplicates are allowed, and such a listener is called once per addition.
		listeners.add(listener);
	}

	public synchronized boolean removeListener(Listener<T> listener) {
		// Removes only the first equal entry, so a listener added twice remains once.
		return listeners.remove(listener);
	}

	public synchronized boolean contains(Listener<T> listener) {
		return listeners.contains(listener);
	}

	/**
	 * Listeners are called on a copy, outside the lock, so they may add or remove listeners.
	 */
	public void fireEvent(T event) {
		List<Listener<T>> copy;
		synchronized (this) {
			copy = new ArrayList<Listener<T>>(listeners);
		}
		for (Listener<T> listener : copy) {
			// A listener removed during this event may still get it, since the copy was taken
			// first.
			listener.onEvent(event);
		}
	}
}
