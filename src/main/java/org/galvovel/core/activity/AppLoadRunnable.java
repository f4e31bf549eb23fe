/*
 * Sorts the installed apps, except this app itself, into system and user lists, then hands both to
 * SmartRouteActivity.onAppsLoaded on a second run.
 */
package org.galvovel.core.activity;

import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/** Loads the installed apps off the UI thread, then runs again on it to hand them over. */
class AppLoadRunnable implements Runnable {
	private final SmartRouteActivity activity;
	private List<ApplicationInfo> systemApps;
	private List<ApplicationInfo> userApps;

	AppLoadRunnable(SmartRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// userApps is set only when the scan ends, so non-null means this is the delivery run.
		if (userApps != null) {
			SmartRouteActivity.onAppsLoaded(activity, systemApps, userApps);
			return;
		}
		List<ApplicationInfo> system = new ArrayList<ApplicationInfo>();
		List<ApplicationInfo> user = new ArrayList<ApplicationInfo>();
		String own = activity.getPackageName();
		for (ApplicationInfo info : activity.getPackageManager().getInstalledApplications(0)) {
			if (own.equals(info.packageName)) {
				continue;
			}
			if (SmartRouteActivity.isSystemApp(info)) {
				system.add(info);
			} else {
				user.add(info);
			}
		}
		// Both fields are written before the post so the second run finds them filled.
		systemApps = system;
		userApps = user;
		activity.handler.post(this);
	}
}
