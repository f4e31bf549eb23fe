// Stand-in for Google Mobile Ads' NativeAppInstallAdView: a frame that keeps its asset views and its ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {
	private View headline, body, callToAction, icon, price, starRating, image;
	private MediaView media;
	private NativeAd ad;

	public NativeAppInstallAdView(Context context) { super(context); }
	public NativeAppInstallAdView(Context context, AttributeSet attrs) { super(context, attrs); }
	public void setHeadlineView(View v) { headline = v; }
	public View getHeadlineView() { return headline; }
	public void setBodyView(View v) { body = v; }
	public View getBodyView() { return body; }
	public void setCallToActionView(View v) { callToAction = v; }
	public View getCallToActionView() { return callToAction; }
	public void setIconView(View v) { icon = v; }
	public View getIconView() { return icon; }
	public void setPriceView(View v) { price = v; }
	public View getPriceView() { return price; }
	public void setStarRatingView(View v) { starRating = v; }
	public View getStarRatingView() { return starRating; }
	public void setImageView(View v) { image = v; }
	public void setMediaView(MediaView v) { media = v; }
	/**
	 * Only stores the ad, unlike the real view, which also binds it to the asset views for click
	 * and impression tracking.
	 */
	public void setNativeAd(NativeAd ad) { this.ad = ad; }
}
