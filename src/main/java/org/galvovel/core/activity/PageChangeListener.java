package org.galvovel.core.activity;

import android.widget.CompoundButton;

/** An app checked or unchecked: update the smart route app list. */
class PageChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final SmartRouteActivity activity;

	PageChangeListener(SmartRouteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		activity.config.setSmartRouteApp((String) button.getTag(), checked);
	}
}
