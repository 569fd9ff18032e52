package threading;

public class ManualResetEvent {
	private final Object monitor = new Object();
	private boolean signaled;

	public ManualResetEvent(boolean initialState) {
		this.signaled = initialState;
	}

	public void set() {
		synchronized (monitor) {
			signaled = true;
			monitor.notify();
		}
	}

	public void reset() {
		synchronized (monitor) {
			signaled = false;
		}
	}

	/**
	 * This also clears the flag after a wait, so it lets one waiter through per set, the same as
	 * AutoResetEvent.
	 */
	public void waitOne() throws InterruptedException {
		synchronized (monitor) {
			while (signaled == false) {
				monitor.wait();
			}

			signaled = false;
		}
	}
}
