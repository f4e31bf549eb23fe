/*
 * Stores the checkbox state under KEY_BATTERY_SAVE_SKIP in the main activity's preferences,
 * written at once with commit on every toggle.
 */
package org.galvovel.core.activity;

import android.widget.CompoundButton;

class BatteryCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final MainActivity activity;

	BatteryCheckListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		activity.settings.preferences.edit().putBoolean("KEY_BATTERY_SAVE_SKIP", checked).commit();
	}
}
