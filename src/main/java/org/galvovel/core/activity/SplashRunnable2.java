package org.galvovel.core.activity;

import android.content.Intent;

class SplashRunnable2 implements Runnable {
	private final SplashActivity activity;

	SplashRunnable2(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}
}
