// Stand-in for Google Mobile Ads' InterstitialAd: never loaded, so never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public InterstitialAd(Context context) {}
	public void setAdUnitId(String adUnitId) {}
	public void setAdListener(AdListener l) {}
	public boolean isLoaded() { return false; }
	public boolean isLoading() { return false; }
	public void show() {}
}
