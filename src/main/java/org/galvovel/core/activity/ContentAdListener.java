/*
 * Inflates a content ad view, has MainActivity fill it from the ad, and makes it the only visible
 * child of adWrapper.
 */
package org.galvovel.core.activity;

import android.view.View;
import android.view.ViewGroup;

import com.bornehltd.keyvpn.R;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

/** Shows a loaded content ad in adWrapper. */
class ContentAdListener implements NativeContentAd.OnContentAdLoadedListener {
	private final MainActivity activity;

	ContentAdListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onContentAdLoaded(NativeContentAd ad) {
		NativeContentAdView view = (NativeContentAdView) activity.getLayoutInflater().inflate(R.layout.ad_content, null);
		MainActivity.populateContentAdView(ad, view);
		ViewGroup wrapper = (ViewGroup) activity.adWrapper;
		// Removing old children replaces a previous ad rather than stacking it, and the final
		// visibility call undoes a hide from a failed load.
		wrapper.removeAllViews();
		wrapper.addView(view);
		wrapper.setVisibility(View.VISIBLE);
	}
}
