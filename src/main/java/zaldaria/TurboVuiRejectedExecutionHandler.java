/*
 * Rejection policy for a thread pool: any task the pool refuses makes the submitting call throw
 * instead of the task being dropped.
 */
package zaldaria;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class TurboVuiRejectedExecutionHandler implements RejectedExecutionHandler {

	@Override
	public void rejectedExecution(final Runnable r, final ThreadPoolExecutor pool) {
		// ThreadPoolExecutor calls this from execute, so the RuntimeException reaches whoever
		// submitted the runnable.
		throw new RuntimeException("Failed to execute runnable.");
	}

}
