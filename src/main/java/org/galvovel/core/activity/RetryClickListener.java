/*
 * Retry button handler for the registration screen: each tap sends the registration again through
 * register.
 */
package org.galvovel.core.activity;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	private final AutoRegisterActivity activity;

	RetryClickListener(AutoRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.register();
	}
}
