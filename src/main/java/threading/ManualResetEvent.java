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
			monitor.notifyAll();
		}
	}

	public void reset() {
		synchronized (monitor) {
			signaled = false;
		}
	}

	/**
	 * The flag stays set, so every waiter goes through until reset.
	 */
	public void waitOne() throws InterruptedException {
		synchronized (monitor) {
			while (signaled == false) {
				monitor.wait();
			}
		}
	}
}
