/*
 * Checks that set wakes two threads already waiting on an unsignaled event, and that a later
 * waitOne returns at once.
 */
package threading;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ManualResetEventTest {
	@Test(timeout = 10000)
	public void setReleasesEveryWaiterAndStaysSignaled() throws Exception {
		final ManualResetEvent event = new ManualResetEvent(false);
		Runnable waiter = new Runnable() {
			@Override
			public void run() {
				try {
					event.waitOne();
				} catch (InterruptedException e) {
				}
			}
		};
		Thread first = new Thread(waiter);
		Thread second = new Thread(waiter);
		first.start();
		second.start();
		// Both threads must be WAITING before set, so the test covers waking them and not a set
		// that came first.
		while (first.getState() != Thread.State.WAITING || second.getState() != Thread.State.WAITING) {
			Thread.yield();
		}

		event.set();
		first.join(5000);
		second.join(5000);

		assertFalse(first.isAlive() || second.isAlive());
		// This would block until the 10 s timeout if releasing the waiters had reset the event.
		event.waitOne();
	}
}
