/*
 * Forwards each VPN state change to the main screen, redrawing its connection controls only while
 * the activity holds a bound service.
 */
package org.galvovel.core.activity;

import org.galvovel.core.logic.VpnStateService;

class VpnStateChangeListener implements VpnStateService.VpnStateListener {
	private final MainActivity activity;

	VpnStateChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void stateChanged() {
		if (activity.service != null) {
			activity.updateConnectionUi();
		}
	}
}
