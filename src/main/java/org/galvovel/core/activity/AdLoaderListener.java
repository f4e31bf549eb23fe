/*
 * Hides the main screen's ad container when an ad fails to load; the error code is not read.
 */
package org.galvovel.core.activity;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class AdLoaderListener extends AdListener {
	private final MainActivity activity;

	AdLoaderListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		activity.adWrapper.setVisibility(View.GONE);
	}
}
