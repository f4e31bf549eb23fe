/*
 * Keeps the VPN state and error in memory for the screens, which bind to it locally and register
 * listeners. connect and disconnect set the new state at once and send intents to
 * CharonVpnService, which later reports the real outcome back through onStartCommand. Each change
 * is posted to the main looper, where the ongoing notification is refreshed if enabled and every
 * listener's stateChanged runs.
 */
package org.galvovel.core.logic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bornehltd.keyvpn.R;

import org.galvovel.core.model.AppSettings;
import org.galvovel.core.model.LocationItem;
import org.galvovel.core.model.UserVo;

import java.util.ArrayList;
import java.util.List;

/** Holds the VPN state for the screens; CharonVpnService reports its changes here. */
public class VpnStateService extends Service {
	/**
	 * Extra that turns the ongoing notification on; once set, it stays on for this service
	 * instance.
	 */
	public static final String INIT_SHOW_NOTIFY = "INIT_SHOW_NOTIFY";

	public enum State { DISABLED, CONNECTING, CONNECTED, DISCONNECTING }

	/**
	 * CharonVpnService maps engine error text to these names with valueOf, so renaming one changes
	 * which failures are recognised.
	 */
	public enum ErrorState { NO_ERROR, GENERIC_ERROR, VIP_EXPIRED, AUTH_FAILED, LOOKUP_FAILED, UNREACHABLE }

	public interface VpnStateListener {
		void stateChanged();
	}

	public class LocalBinder extends Binder {
		public VpnStateService getService() {
			return VpnStateService.this;
		}
	}

	private final IBinder binder = new LocalBinder();
	/**
	 * Notifier iterates over a copy, so a listener may unregister itself from inside stateChanged.
	 */
	private final List<VpnStateListener> listeners = new ArrayList<VpnStateListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private State state = State.DISABLED;
	private ErrorState error = ErrorState.NO_ERROR;
	/**
	 * Captured at connect time, so it reflects how the current tunnel was built even if the
	 * setting changes later.
	 */
	private boolean usingSmartRoute;
	private boolean showNotify;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent.getBooleanExtra(INIT_SHOW_NOTIFY, false)) {
			showNotify = true;
			updateNotification();
		}
		String reported = intent.getStringExtra("KEY_STATE");
		if (reported != null) {
			// The names come from CharonVpnService.report; valueOf throws on a name that is not a
			// State.
			state = State.valueOf(reported);
			// A report without an error name leaves the previous error in place.
			String reportedError = intent.getStringExtra("KEY_ERROR");
			if (reportedError != null) {
				error = ErrorState.valueOf(reportedError);
			}
			notifyListeners();
		}
		return START_NOT_STICKY;
	}

	public State getState() {
		return state;
	}

	public ErrorState getErrorState() {
		return error;
	}

	public boolean isUsingSmartRoute() {
		return usingSmartRoute;
	}

	public void registerListener(VpnStateListener listener) {
		listeners.add(listener);
	}

	public void unregisterListener(VpnStateListener listener) {
		listeners.remove(listener);
	}

	public void connect(String locationId) {
		AppSettings settings = AppSettings.getInstance(this);
		// The old error is cleared and CONNECTING is announced before the intent goes out, so
		// screens react before the engine answers.
		error = ErrorState.NO_ERROR;
		state = State.CONNECTING;
		usingSmartRoute = settings.isSmartRouteEnabled();
		notifyListeners();
		String name = locationId;
		// Takes the name of the last location whose id matches; with no match, the id itself is
		// sent as the session name.
		for (LocationItem item : settings.getLocations()) {
			if (item.id.equals(locationId)) {
				name = item.name;
			}
		}
		UserVo user = settings.getUser();
		Intent intent = new Intent(this, CharonVpnService.class);
		intent.putExtra("KEY_LOCATION", name);
		// The gateway is the host part of the first configured server: "host:443" gives "host".
		intent.putExtra("KEY_GATEWAY", settings.getServers().get(0).split(":")[0]);
		intent.putExtra("KEY_USERNAME", user.username);
		intent.putExtra("KEY_PASSWORD", user.password);
		intent.putExtra("KEY_SMART_ROUTE", usingSmartRoute);
		intent.putExtra("KEY_SMART_ROUTE_APPS", settings.getSmartRouteApps().toArray(new String[0]));
		startService(intent);
	}

	/** Does nothing while DISABLED: the main screen calls it on every refresh while an error shows. */
	public void disconnect() {
		if (state != State.DISABLED) {
			// DISCONNECTING stays until CharonVpnService reports DISABLED back.
			state = State.DISCONNECTING;
			notifyListeners();
			startService(new Intent(this, CharonVpnService.class).setAction(CharonVpnService.DISCONNECT_ACTION));
		}
	}

	/**
	 * Only VIP_EXPIRED is cleared; other errors and the state are left as they are.
	 */
	public void clearVipExpiredState() {
		if (error == ErrorState.VIP_EXPIRED) {
			error = ErrorState.NO_ERROR;
		}
	}

	private void notifyListeners() {
		// Listeners always run on the main looper, after the calling method has returned.
		handler.post(new Notifier());
	}

	private void updateNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Channels exist only from Android O; creating the channel again on each update does not
		// duplicate it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel("vpn", getString(R.string.app_name),
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, "vpn");
		} else {
			builder = new Notification.Builder(this);
		}
		// An error wins over every state: CONNECTED with an error still shows the error text.
		int text = R.string.vpn_idle;
		if (error != ErrorState.NO_ERROR) {
			text = R.string.vpn_error;
		} else if (state == State.CONNECTING) {
			text = R.string.vpn_connecting;
		} else if (state == State.CONNECTED) {
			text = R.string.vpn_connected;
		} else if (state == State.DISCONNECTING) {
			text = R.string.vpn_disconnecting;
		}
		builder.setSmallIcon(R.drawable.ic_notify).setContentTitle(getString(R.string.app_name))
				.setContentText(getString(text)).setOngoing(true);
		// Fixed id 1, so each update replaces the same notification.
		manager.notify(1, builder.build());
	}

	private class Notifier implements Runnable {
		@Override
		public void run() {
			if (showNotify) {
				updateNotification();
			}
			for (VpnStateListener listener : new ArrayList<VpnStateListener>(listeners)) {
				listener.stateChanged();
			}
		}
	}
}
