/*
 * Opens the location list for a result under MainActivity.REQUEST_LOCATION, so the main screen can
 * react when a location is picked.
 */
package org.galvovel.core.activity;

import android.content.Intent;
import android.view.View;

class SelectLocationClick implements View.OnClickListener {
	private final MainActivity activity;

	SelectLocationClick(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, LocationActivity.class), MainActivity.REQUEST_LOCATION);
	}
}
