/*
 * Dialog button handler that opens whatever settings intent it was built with, through
 * MainActivity.startSettingsIntent; the caller chooses the target screen.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;
import android.content.Intent;

class HuaweiGoSetListener implements DialogInterface.OnClickListener {
	private final MainActivity activity;
	private final Intent intent;

	HuaweiGoSetListener(MainActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainActivity.startSettingsIntent(activity, intent);
	}
}
