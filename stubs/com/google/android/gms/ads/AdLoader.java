// Stand-in for Google Mobile Ads' AdLoader: built, never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
	public static class Builder {
		public Builder(Context context, String adUnitId) {}
		/**
		 * Drops every listener and option, unlike the real builder, which keeps them.
		 */
		public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener l) { return this; }
		public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener l) { return this; }
		public Builder withAdListener(AdListener l) { return this; }
		public Builder withNativeAdOptions(NativeAdOptions options) { return this; }
		public AdLoader build() { return new AdLoader(); }
	}
}
