/*
 * Runs one daemon ping thread that drives a HeartbeatRunnable for the given client. Timeout and
 * frequency are kept here and copied onto each new runnable in start, and the setters also forward
 * to the current runnable so changes apply while it runs.
 */
package cti.turboview.util;

import zaldaria.TurboClient;

public class HeartbeatRepeater {

	final TurboClient turboClient;
	private long pingFrequencyMS;
	HeartbeatRunnable pingRunnable;
	Thread pingThread;
	private final Runnable onConnectSuccess;
	private final Runnable onPingFailed;

	private long disconnectTimeout;
	
	/**
	 * The client and the failure callback must be non-null; onConnectSuccess is stored without a
	 * check.
	 */
	public HeartbeatRepeater(TurboClient client, Runnable onPingFailedRunnable, Runnable onConnectSuccess) {
		if (client == null) {
			throw new NullPointerException("Client cannot be null");
		}
		if (onPingFailedRunnable == null) {
			throw new NullPointerException("Runnable cannot be null");
		}
		this.turboClient = client;
		this.onConnectSuccess = onConnectSuccess;
		this.onPingFailed = onPingFailedRunnable;
		// Same 3 s and 10 s defaults as the runnable; both are pushed to the runnable on start.
		pingFrequencyMS = 3000L;
		disconnectTimeout = 10000L;
	}

	public void setDisconnectTimeout(long timeout) {
		this.disconnectTimeout = timeout;
		if (pingRunnable != null) {
			pingRunnable.setDisconnectTimeout(timeout);
		}
	}

	public void setPingFrequency(long frequencyMS) {
		this.pingFrequencyMS = frequencyMS;
		if (pingRunnable != null) {
			pingRunnable.setPingFrequency(frequencyMS);
		}
	}

	public void start() {
		// Stopping and joining any previous thread first means a second start replaces the ping
		// thread rather than adding one.
		stopThread();
		pingRunnable = new HeartbeatRunnable(turboClient, onPingFailed, onConnectSuccess);
		// Active must be true before the thread starts, or its loop would exit at once.
		pingRunnable.setActive(true);
		pingRunnable.setDisconnectTimeout(disconnectTimeout);
		pingRunnable.setPingFrequency(pingFrequencyMS);
		pingThread = new Thread(pingRunnable);
		pingThread.setName("PingThread");
		// As a daemon, the ping thread does not keep the JVM alive on shutdown.
		pingThread.setDaemon(true);
		pingThread.start();
	}

	private void stopThread() {
		if (pingRunnable != null) {
			pingRunnable.setActive(false);
		}
		if (pingThread != null) {
			// The interrupt wakes the runnable from its wait, where it returns; join then blocks
			// until that thread has ended.
			pingThread.interrupt();
			try {
				pingThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void stop() {
		stopThread();
	}

}
