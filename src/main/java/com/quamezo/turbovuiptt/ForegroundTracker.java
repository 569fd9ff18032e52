package com.quamezo.turbovuiptt;

/**
 * Counts the app's resumed activities; each activity calls activityResumed in onResume and
 * activityPaused in onPause.
 */
public class ForegroundTracker {
	/**
	 * Static and counted, so it covers every activity in the process at once.
	 */
	private static int resumedActivities = 0;

	public static synchronized void activityResumed() {
		resumedActivities++;
	}

	public static synchronized void activityPaused() {
		resumedActivities--;
	}

	/**
	 * True while at least one activity is resumed.
	 */
	public static synchronized boolean isInForeground() {
		return resumedActivities > 0;
	}
}
