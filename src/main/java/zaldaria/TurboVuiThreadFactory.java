/*
 * Creates non-daemon threads named from a base name plus an increasing counter, for example
 * "io-0", "io-1", "io-2".
 */
package zaldaria;

import java.util.concurrent.ThreadFactory;

public class TurboVuiThreadFactory implements ThreadFactory {
	private int threadCount = 0;

	private final String baseName;

	private final boolean isDaemon;

	public TurboVuiThreadFactory(final String baseName) {
		this.baseName = baseName;
		isDaemon = false;
	}

	@Override
	public synchronized Thread newThread(final Runnable runnable) {
		final Thread thread = new Thread(runnable);
		thread.setDaemon(isDaemon);
		thread.setName(baseName + "-" + threadCount++);
		return thread;
	}
}
