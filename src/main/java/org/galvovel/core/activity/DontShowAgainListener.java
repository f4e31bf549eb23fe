/*
 * Saves the checkbox state under KEY_HUA_WEI_ALERT_SKIP with an immediate commit each time it is
 * toggled, in the main activity's preferences.
 */
package org.galvovel.core.activity;

import android.widget.CompoundButton;

class DontShowAgainListener implements CompoundButton.OnCheckedChangeListener {
	private final MainActivity activity;

	DontShowAgainListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		activity.settings.preferences.edit().putBoolean("KEY_HUA_WEI_ALERT_SKIP", checked).commit();
	}
}
