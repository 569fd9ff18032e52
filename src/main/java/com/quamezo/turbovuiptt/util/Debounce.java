package com.quamezo.turbovuiptt.util;

import android.os.Handler;

/**
 * Input debounce class. Runs the finish callback once the state has been
 * released (false) for the debounce time; re-entering the true state before
 * then cancels the pending callback.
 */
public class Debounce {
	private final Handler handler;
	private final Runnable callback;
	private final long debounceTime;

	private boolean currentState;
	private boolean isHandlerCallbackActive;

	/**
	 * Runs on the handler's thread after the release has held for debounceTime. Clearing the
	 * pending flag here lets the next release post a fresh check.
	 */
	private final Runnable checkState = new Runnable() {

		@Override
		public void run() {
			currentState = false;
			isHandlerCallbackActive = false;
			callback.run();
		}
	};

	/**
	 * Initializes the Debounce Object
	 * 
	 * @param onFinish
	 *            Runnable to perform the debounce action
	 * @param debounceTime
	 *            Amount of time (in millis) to wait between consecutive newly
	 *            posted actions.
	 * @param startState
	 *            Desired initial state of the debounce
	 */
	public Debounce(Runnable onFinish, long debounceTime, boolean startState) {
		if (onFinish == null) {
			throw new NullPointerException("Finish callback cannot be null");
		} else if (debounceTime < 0) {
			throw new IllegalArgumentException("Debounce time cannot be negative.");
		}
		callback = onFinish;
		currentState = startState;
		this.debounceTime = debounceTime;
		// The no-argument Handler binds to the calling thread's Looper, so the object must be
		// built on a thread that has one. The callback then runs on that thread.
		handler = new Handler();
		isHandlerCallbackActive = false;
	}

	/**
	 * Initializes the Debounce Object. The initial state will be 'false'
	 * 
	 * @param onFinish
	 *            Runnable to perform the debounce action.
	 * @param debounceTime
	 *            Amount of time (in millis) to wait between consecutive newly
	 *            posted actions.
	 */
	public Debounce(Runnable onFinish, long debounceTime) {
		this(onFinish, debounceTime, false);
	}

	/**
	 * Returns the state of the debounce object
	 */
	public boolean getState() {
		return currentState;
	}

	/**
	 * Posts at most one check at a time. Repeated releases while one is pending do not restart the
	 * delay, so the wait is measured from the first release.
	 */
	private void postHandlerRunnable() {
		if (!isHandlerCallbackActive) {
			handler.postDelayed(checkState, debounceTime);
			isHandlerCallbackActive = true;
		}
	}

	/**
	 * Enters the specified state. The transition to false is debounced. The
	 * transition to true is not debounced
	 */
	public void enterState(boolean state) {
		if (state) {
			currentState = true;
			// Pressing again before the delay ends drops the pending check, so the callback never
			// fires for that release.
			handler.removeCallbacks(checkState);
			isHandlerCallbackActive = false;
		} else {
			postHandlerRunnable();
		}
	}
}
