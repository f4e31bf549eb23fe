/*
 * Dialog button that opens the url of the update info it was given. That info is captured when the
 * prompt is built rather than read again from settings.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;

import org.galvovel.core.model.UpdateInfo;

class UpgradeListener implements DialogInterface.OnClickListener {
	private final MainActivity activity;
	private final UpdateInfo info;

	UpgradeListener(MainActivity activity, UpdateInfo info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MainActivity.openUrl(activity, info.url);
	}
}
