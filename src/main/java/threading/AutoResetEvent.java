/*
 * waitOne blocks until open and closes the event again before returning, so each set lets one
 * waiting thread through, and notify wakes only one waiter.
 */
package threading;

// auto reset event - resets after one thread waits on it
public class AutoResetEvent {
	private volatile boolean open;
	private final Object monitor;

	public AutoResetEvent(boolean open) {
		this.open = open;
		this.monitor = new Object();
	}

	public void waitOne() throws InterruptedException {
		synchronized (monitor) {
			while (open == false) {
				monitor.wait();
			}

			open = false;
		}
	}

	public void set() {
		synchronized (monitor) {
			open = true;
			monitor.notify();
		}
	}

	public void reset() {
		open = false;
	}
}
