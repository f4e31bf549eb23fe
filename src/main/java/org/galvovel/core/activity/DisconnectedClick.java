/*
 * Click handler for the idle state, which the error state inherits: a tap goes to
 * MainActivity.onConnectClicked.
 */
package org.galvovel.core.activity;

import android.view.View;

class DisconnectedClick implements View.OnClickListener {
	private final MainActivity activity;

	DisconnectedClick(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MainActivity.onConnectClicked(activity);
	}
}
