/*
 * Records in lastAdTime, as epoch milliseconds, when a full-screen ad was closed.
 */
package org.galvovel.core.activity;

import com.google.android.gms.ads.AdListener;

class InterstitialListener extends AdListener {
	private final MainActivity activity;

	InterstitialListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClosed() {
		activity.lastAdTime = System.currentTimeMillis();
	}
}
