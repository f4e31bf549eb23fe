package org.galvovel.core.activity;

import com.google.android.gms.ads.VideoController;

/** The native ad's video callbacks; the defaults are kept. */
class VideoLifecycleListener extends VideoController.VideoLifecycleCallbacks {
	private final MainActivity activity;

	VideoLifecycleListener(MainActivity activity) {
		this.activity = activity;
	}
}
