/*
 * Sets KEY_RATED to true in the preferences, committed right away, then calls
 * MainActivity.openMarket.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;

class RateListener implements DialogInterface.OnClickListener {
	private final MainActivity activity;

	RateListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.settings.preferences.edit().putBoolean("KEY_RATED", true).commit();
		MainActivity.openMarket(activity);
	}
}
