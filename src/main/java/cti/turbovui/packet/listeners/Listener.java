package cti.turbovui.packet.listeners;

/**
 * Generic event callback.
 */
public interface Listener<T> {
    /**
     * Called once for each event, with the event as its argument.
     */
    void onEvent(T e);
}
