/*
 * Dialog button that opens the smart route screen under MainActivity.REQUEST_SMART, as
 * SmartRouteClick does, so the main screen handles one result path.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;
import android.content.Intent;

class SmartRouteSetListener implements DialogInterface.OnClickListener {
	private final MainActivity activity;

	SmartRouteSetListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startActivityForResult(new Intent(activity, SmartRouteActivity.class), MainActivity.REQUEST_SMART);
	}
}
