// Stand-in for Google Mobile Ads' VideoController: the video side of a filled ad (none is ever filled).
package com.google.android.gms.ads;

public abstract class VideoController {
	public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);
	public abstract boolean hasVideoContent();

	public abstract static class VideoLifecycleCallbacks {
		public void onVideoEnd() {}
	}
}
