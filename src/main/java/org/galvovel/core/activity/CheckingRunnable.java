/*
 * Polls itself on the activity's handler every 300 ms until checkingTime has passed.
 */
package org.galvovel.core.activity;

import java.util.Calendar;

/** Ends the checking phase once checkingTime has passed. */
class CheckingRunnable implements Runnable {
	private final MainActivity activity;

	CheckingRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// With checkingTime 2000, a run at 1800 ms elapsed reposts, and the one near 2100 ms
		// finishes checking.
		if (Calendar.getInstance().getTimeInMillis() - activity.checkStartTime >= activity.checkingTime) {
			MainActivity.finishChecking(activity);
		} else {
			activity.handler.postDelayed(this, 300);
		}
	}
}
