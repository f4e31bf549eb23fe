/*
 * Dialog button handler that sends the user to the system battery optimization settings through
 * MainActivity.startSettingsIntent; which button was pressed is not read.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class BatteryGoListener implements DialogInterface.OnClickListener {
	private final MainActivity activity;

	BatteryGoListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainActivity.startSettingsIntent(activity, new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
	}
}
