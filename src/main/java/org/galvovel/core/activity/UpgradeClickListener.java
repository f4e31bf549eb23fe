/*
 * About screen button that opens the url stored in the app's update info through
 * AboutActivity.openUrl.
 */
package org.galvovel.core.activity;

import android.view.View;

class UpgradeClickListener implements View.OnClickListener {
	private final AboutActivity activity;

	UpgradeClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AboutActivity.openUrl(activity, activity.config.getUpdateInfo().url);
	}
}
