/*
 * Refreshes the main screen's connection display, but only while the VPN state service is bound.
 */
package org.galvovel.core.activity;

class FakeModeConnectRunnable implements Runnable {
	private final MainActivity activity;

	FakeModeConnectRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.service != null) {
			activity.updateConnectionUi();
		}
	}
}
