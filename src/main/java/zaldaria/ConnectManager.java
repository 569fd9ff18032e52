/*
 * Keeps a daemon worker thread that makes one connection attempt for each request it picks up.
 * connectRequest stores a request under lock and wakes the worker; a newer request replaces one
 * not yet taken. For each request the worker disconnects the client, tries to connect, and after a
 * failure pauses until 2 s have passed since the attempt began, then reports to the callback on
 * the worker thread. stop clears the pending request and the active flag under the same lock,
 * wakes the worker and waits for it to end.
 */
package zaldaria;

import java.io.IOException;
import java.net.SocketAddress;

public class ConnectManager {

	/**
	 * Holds at most one pending request, guarded by lock; the worker takes it and sets it back to
	 * null.
	 */
	private ConnectionRequest request;
	private final Object lock;
	private final TurboClient client;
	/**
	 * Cleared only by stop; once false, the worker loop ends and no further requests are handled.
	 */
	private boolean active;
	private final Thread connectThread;

	public ConnectManager(TurboClient client) {
		this.lock = new Object();

		if (client == null) {
			throw new NullPointerException("Client cannot be null");
		}

		this.client = client;

		active = true;
		// The worker starts in the constructor, so requests can be made at once; as a daemon it
		// does not keep the JVM alive.
		connectThread = new Thread(new ConnectThreadRunnable());
		connectThread.setDaemon(true);
		connectThread.setName("ConnectThread");
		connectThread.start();
	}

	public void connectRequest(SocketAddress address, IConnectCallback callback, Object userData) {
		if (address == null) {
			throw new NullPointerException("Address cannot be null");
		}

		if (callback == null) {
			throw new NullPointerException("callback cannot be null");
		}

		synchronized (lock) {
			request = new ConnectionRequest(address, userData, callback);
			// notifyAll wakes both waitForRequest and a retry pause, which returns early because
			// request is no longer null.
			lock.notifyAll();
		}
	}

	public void stop() {
		synchronized (lock) {
			this.request = null;
			this.active = false;
			lock.notifyAll();
			
		}
		
		try {
			// Blocks until the worker thread exits, which can include finishing a connect attempt
			// already under way and its callback.
			connectThread.join();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

	}

	private class ConnectThreadRunnable implements Runnable {
		
		private final long waitBetweenConnectionMS;
		
		private ConnectThreadRunnable(){
			// Minimum time in ms from the start of a failed attempt to its callback.
			this.waitBetweenConnectionMS = 2000;
		}
		
		/**
		 * Waits up to ms, returning early when stop clears active or a request arrives. After any
		 * other early wakeup the loop waits out the rest, and the break leaves it if the clock goes
		 * backwards.
		 */
		private void sleep(Object lock, long ms) {
			synchronized (lock) {
				long start = System.currentTimeMillis();
				long waited = 0;

				while (active && request == null && waited < ms) {
					try {
						// Waits only for the time left: with ms = 1500 and an early wakeup after
						// 400 ms, the next wait is 1100 ms.
						lock.wait(ms - waited);
					} catch (InterruptedException ex) {
						
					}

					long elapsed = System.currentTimeMillis() - start;
					if (elapsed < 0) {
						break;
					}

					waited = elapsed;

				}
			}
		}

		private ConnectionRequest waitForRequest() {
			synchronized (ConnectManager.this.lock) {
				while (ConnectManager.this.request == null && ConnectManager.this.active) {
					try {
						// An interrupt ends the wait, and the method returns whatever request is
						// stored, which may be null.
						ConnectManager.this.lock.wait();
					} catch (InterruptedException ex) {
						break;
					}
				}
				ConnectionRequest someRequest = ConnectManager.this.request;
				// Clearing the field takes the request, so each request is attempted only once.
				ConnectManager.this.request = null;
				return someRequest;
			}
		}

		public void run() {
			while (ConnectManager.this.active) {
				ConnectionRequest someRequest = waitForRequest();
				// Checked again because stop wakes waitForRequest and also clears active; after
				// stop no attempt is made.
				if (ConnectManager.this.active) {

					if (someRequest != null) {
						boolean connected = false;

						try {
							// Each attempt starts from a closed client; a failure to disconnect is
							// ignored.
							client.disconnect();
						} catch (IOException ex) {
							
						}

						long beginConnectTimestamp = System.currentTimeMillis();
						try {
							client.connect(someRequest.address);
							connected = true;
						} catch (IOException ex) {
							
						}

						if (!connected) {
							long elapsedMS = System.currentTimeMillis() - beginConnectTimestamp;
							// For example, a failure after 300 ms leads to a 1700 ms pause; a
							// failure after 2500 ms gives a negative value and no pause.
							long waitTime = waitBetweenConnectionMS - elapsedMS;
							if (waitTime > 0) {
								sleep(lock, waitTime);
							}
						}

						// Runs after any pause, so a failed result is reported no sooner than the
						// pause allows, unless a new request or stop cuts it short.
						someRequest.callback.connectResult(connected, someRequest.address, someRequest.userData);

					}
				}
			}
		}
	}

	/**
	 * One pending attempt: target address, caller data passed back unchanged, and the callback;
	 * address and callback must not be null.
	 */
	private class ConnectionRequest {

		private SocketAddress address;
		private Object userData;
		private IConnectCallback callback;

		public ConnectionRequest(SocketAddress address, Object userData, IConnectCallback callback) {
			if (address == null) {
				throw new NullPointerException("Address cannot be null");
			}

			if (callback == null) {
				throw new NullPointerException("callback cannot be null");
			}

			this.address = address;
			this.userData = userData;
			this.callback = callback;

		}
	}
}
