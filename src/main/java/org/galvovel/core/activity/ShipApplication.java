/*
 * Sets up process-wide state when the application starts. This covers a Google Analytics instance
 * and tracker kept in static fields, ApiClient.init and FlagIcons.init. tracker stays null until
 * onCreate runs, so getTracker returns null before then.
 */
package org.galvovel.core.activity;

import android.app.Application;

import com.bornehltd.keyvpn.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.galvovel.core.api.ApiClient;
import org.galvovel.core.util.FlagIcons;

public class ShipApplication extends Application {
	public static GoogleAnalytics analytics;
	public static Tracker tracker;

	public static Tracker getTracker() {
		return tracker;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		analytics = GoogleAnalytics.getInstance(this);
		// The period is in seconds, so queued hits are sent every 30 minutes.
		analytics.setLocalDispatchPeriod(1800);

		tracker = analytics.newTracker(R.xml.global_tracker);

		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);

		// init api center
		ApiClient.init();

		FlagIcons.init(this);
	}
}
