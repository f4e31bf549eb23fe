/*
 * Asks the bound VPN state service to connect to the given location id, and does nothing while no
 * service is bound.
 */
package org.galvovel.core.activity;

class ConnectStarter implements Runnable {
	private final MainActivity activity;
	private final String locationId;

	ConnectStarter(MainActivity activity, String locationId) {
		this.activity = activity;
		this.locationId = locationId;
	}

	@Override
	public void run() {
		if (activity.service != null) {
			activity.service.connect(locationId);
		}
	}
}
