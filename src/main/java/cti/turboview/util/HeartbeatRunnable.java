package cti.turboview.util;

import cti.turboview.packet.CompletePacket;

import java.io.IOException;

import zaldaria.IAnyPacketListener;
import zaldaria.TurboClient;

/**
 * Class is responsible for sending Ping messages together with logic of last message received from server.
 * Disconnection is detected when last message received is older than disconnectTimeout.
 */
public class HeartbeatRunnable implements Runnable {

	private long pingFrequencyMS;
	/** Time needed to detect disconnection in miliseconds. */
	private long disconnectTimeout;
	/** This lock is used for waking up the sleeping thread. */
	private final Object lock = new Object();
	/** Instance which sends to server Ping messages. */
	private final TurboClient client;
	/**
	 * Not volatile; the loop sees changes through the lock wake-up and the interrupt from the
	 * repeater.
	 */
	private boolean active;
	private final Runnable onExceptionCallback;
	private final Runnable onConnectRunnable;
	/**
	 * Starts true so the first healthy check fires the connect callback once.
	 */
	private boolean isDisconnected;
	/** Last time server sent any packet. */
	private volatile long packetReceivedTimestamp = 0L;

	public HeartbeatRunnable(TurboClient client, Runnable onDisconnectRunnable, Runnable onConnectRunnable) {
		this.client = client;
		pingFrequencyMS = 3000L;
		disconnectTimeout = 10000L;
		this.onConnectRunnable = onConnectRunnable;
		this.onExceptionCallback = onDisconnectRunnable;
		isDisconnected = true;

		 this.client.addAnyPacketListener(new IAnyPacketListener() {
			@Override
			public void onAnyPacketReceived(CompletePacket packet) {
				// Runs on the client's receive path; any packet, not only a ping reply, counts as
				// proof of connection.
				packetReceivedTimestamp = System.currentTimeMillis();
			}
		});
	}

	public void setDisconnectTimeout(long timeout) {
		this.disconnectTimeout = timeout;
	}

	/**
	 * Setup frequency for sending Ping messages, and wake up of sending thread.
	 * @param frequencyMS
	 */
	public void setPingFrequency(long frequencyMS) {
		// Notifying wakes the waiting loop, so a new frequency applies at once instead of after
		// the old interval.
		this.pingFrequencyMS = frequencyMS;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	private long getElapsedMS() {
		long elapsedMS = System.currentTimeMillis() - packetReceivedTimestamp;
		// Clamped to 0 so a clock moved backwards never reads as a long silence.
		if (elapsedMS < 0) {
			elapsedMS = 0;
		}
		return elapsedMS;
	}

	/**
	 * @return true when no packet was received within disconnectTimeout.
	 */
	public boolean checkIsDisconnected() {
		long msSinceLastPacket = getElapsedMS();
		// Strictly greater: with the 10000 ms default, exactly 10000 ms of silence still counts as
		// connected.
		return msSinceLastPacket > disconnectTimeout;
	}

	@Override
	public void run() {
		while (active) {
			try {
				client.ping();
			} catch (IOException e) {
				// If we get IOException we set packetReceivedTimestamp to 0.
				// With this getElapsedMS() function returns value greater than disconnectTimeout
				// thus in condition: checkIsDisconnected() && !isDisconnected we go into if statement branch
				packetReceivedTimestamp = 0L;
			}

			// Callbacks fire only on a state change, so each disconnect or reconnect is reported
			// once, on the ping thread.
			if (checkIsDisconnected() && !isDisconnected) {
				isDisconnected = true;
				this.onExceptionCallback.run();
			} else if (!checkIsDisconnected() && isDisconnected) {
				isDisconnected = false;
				this.onConnectRunnable.run();
			}

			synchronized (lock) {
				try {
					// A wait of 0 means waiting until notified, so a frequency of 0 pings only
					// when woken.
					lock.wait(pingFrequencyMS);
				} catch (InterruptedException e) {
					// An interrupt ends the loop even if active is still true.
					return;
				}
			}
		}
	}

	public void setActive(boolean active) {
		this.active = active;
		synchronized(lock) {
			lock.notify();
		}
	}
}
