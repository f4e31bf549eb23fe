/*
 * Click handler for the connected state: a tap goes to MainActivity.onDisconnectClicked.
 */
package org.galvovel.core.activity;

import android.view.View;

class ConnectedClick implements View.OnClickListener {
	private final MainActivity activity;

	ConnectedClick(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MainActivity.onDisconnectClicked(activity);
	}
}
