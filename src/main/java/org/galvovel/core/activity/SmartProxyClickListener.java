package org.galvovel.core.activity;

import android.view.View;

/** Turns smart route on or off; the overlay covers the app lists while it is off. */
class SmartProxyClickListener implements View.OnClickListener {
	private final SmartRouteActivity activity;

	SmartProxyClickListener(SmartRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean on = activity.proxyCheck.isChecked();
		activity.config.setSmartRouteEnabled(on);
		activity.overlay.setVisibility(on ? View.GONE : View.VISIBLE);
	}
}
