/*
 * Checks every 300 ms against splashStartTime; with splashTime 1500, a run at 1400 ms elapsed
 * reposts, and the next one, near 1700 ms, shows the main screen.
 */
package org.galvovel.core.activity;

import java.util.Calendar;

/** Ends the splash phase once splashTime has passed. */
class SplashCheckRunnable implements Runnable {
	private final MainActivity activity;

	SplashCheckRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (Calendar.getInstance().getTimeInMillis() - activity.splashStartTime >= activity.splashTime) {
			activity.showMainScreen();
		} else {
			activity.handler.postDelayed(this, 300);
		}
	}
}
