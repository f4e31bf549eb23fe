/*
 * Inflates an app-install ad view, has MainActivity fill it from the ad, and makes it the only
 * visible child of adWrapper.
 */
package org.galvovel.core.activity;

import android.view.View;
import android.view.ViewGroup;

import com.bornehltd.keyvpn.R;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

/** Shows a loaded app-install ad in adWrapper. */
class AppInstallAdListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {
	private final MainActivity activity;

	AppInstallAdListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
		NativeAppInstallAdView view = (NativeAppInstallAdView) activity.getLayoutInflater().inflate(R.layout.ad_app_install, null);
		MainActivity.populateAppInstallAdView(activity, ad, view);
		ViewGroup wrapper = (ViewGroup) activity.adWrapper;
		// Clearing first replaces an earlier ad instead of stacking a second one, and showing the
		// wrapper undoes the hide a failed load leaves behind.
		wrapper.removeAllViews();
		wrapper.addView(view);
		wrapper.setVisibility(View.VISIBLE);
	}
}
