// Stand-in for Google Mobile Ads' NativeAd: a filled native ad (none is ever filled) and its images.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
	public abstract static class Image { public abstract Drawable getDrawable(); }
}
