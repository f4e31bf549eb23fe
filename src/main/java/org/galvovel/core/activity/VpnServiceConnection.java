/*
 * Stores the bound VPN state service on the activity, registers the activity's VPN listener with
 * it, and refreshes the connection display. On disconnect only the reference is cleared.
 */
package org.galvovel.core.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.galvovel.core.logic.VpnStateService;

/** Keeps MainActivity's service set while bound to VpnStateService. */
class VpnServiceConnection implements ServiceConnection {
	private final MainActivity activity;

	VpnServiceConnection(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		activity.service = ((VpnStateService.LocalBinder) binder).getService();
		activity.service.registerListener(activity.vpnListener);
		activity.updateConnectionUi();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Callers such as ConnectStarter check for null, so clearing the reference here makes them
		// skip their work.
		activity.service = null;
	}
}
