/*
 * Opens the smart route screen for a result under MainActivity.REQUEST_SMART, the same request the
 * drawer row and the prompt use.
 */
package org.galvovel.core.activity;

import android.content.Intent;
import android.view.View;

class SmartRouteClick implements View.OnClickListener {
	private final MainActivity activity;

	SmartRouteClick(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, SmartRouteActivity.class), MainActivity.REQUEST_SMART);
	}
}
