/*
 * Starts the main screen and finishes the splash, so Back does not return to it.
 */
package org.galvovel.core.activity;

import android.content.Intent;

class SplashRunnable implements Runnable {
	private final SplashActivity activity;

	SplashRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}
}
