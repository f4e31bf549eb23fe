/*
 * Runs the tunnel as an Android VpnService driven by intents: one carrying a gateway starts a
 * tunnel, the disconnect action tears it down, and the KEY_FAKE_MODE and KEY_START_ONLY flags
 * store or replay a connected report without a tunnel. Each outcome goes back to VpnStateService
 * as a state name and an error name in a start intent, which is how the engine's callbacks reach
 * the screens. The open TUN descriptor is kept in a field so a new start or a disconnect can close
 * it first.
 */
package org.galvovel.core.logic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.galvovel.core.logic.VpnStateService.ErrorState;
import org.galvovel.core.logic.VpnStateService.State;
import org.galvovel.core.model.AppSettings;
import org.strongswan.charon.Charon;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;

/** Builds the TUN device, hands it to the charon engine and reports the state to VpnStateService. */
public class CharonVpnService extends VpnService {
	/**
	 * The action VpnStateService.disconnect sends to stop the tunnel.
	 */
	public static final String DISCONNECT_ACTION = "org.galvovel.core.logic.DISCONNECT";

	/**
	 * Null while no tunnel is open; closeTun resets it.
	 */
	private ParcelFileDescriptor tun;

	public static String getLogFile(Context context) {
		return new File(context.getFilesDir(), "charon.log").getPath();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppSettings settings = AppSettings.getInstance(this);
		// KEY_FAKE_MODE only stores the flag; a later KEY_START_ONLY intent reports CONNECTED
		// while the flag is set, without building a tunnel.
		if (intent.getBooleanExtra("KEY_FAKE_MODE", false)) {
			settings.preferences.edit().putBoolean("KEY_FAKE_MODE", true).commit();
		} else if (intent.getBooleanExtra("KEY_START_ONLY", false)) {
			if (settings.preferences.getBoolean("KEY_FAKE_MODE", false)) {
				report(State.CONNECTED, ErrorState.NO_ERROR);
			}
		} else if (DISCONNECT_ACTION.equals(intent.getAction())) {
			// The engine is stopped before its descriptor is closed, then DISABLED is reported
			// with no error.
			Charon.terminate(getLogFile(this));
			closeTun();
			report(State.DISABLED, ErrorState.NO_ERROR);
		} else if (intent.getStringExtra("KEY_GATEWAY") != null) {
			startTunnel(intent);
		}
		return START_NOT_STICKY;
	}

	private void startTunnel(Intent profile) {
		String location = profile.getStringExtra("KEY_LOCATION");
		String username = profile.getStringExtra("KEY_USERNAME");
		log("profile: location " + location + ", user " + username);
		// An earlier tunnel is closed first so this service holds one descriptor at a time.
		closeTun();
		try {
			Builder builder = new Builder();
			// All traffic is routed into the tunnel: one /32 address, a default route and a single
			// DNS server.
			builder.addAddress(InetAddress.getByName("10.8.0.2"), 32);
			builder.addRoute(InetAddress.getByName("0.0.0.0"), 0);
			builder.addDnsServer(InetAddress.getByName("10.8.0.1"));
			builder.setSession(location);
			// With smart route on, only the listed apps use the tunnel; apps that are not
			// installed are skipped instead of failing the build.
			if (profile.getBooleanExtra("KEY_SMART_ROUTE", false)) {
				for (String app : profile.getStringArrayExtra("KEY_SMART_ROUTE_APPS")) {
					try {
						builder.addAllowedApplication(app);
					} catch (PackageManager.NameNotFoundException e) {
						// not installed: skipped
					}
				}
			}
			tun = builder.establish();
		} catch (Exception e) {
			// Any exception while building is treated like establish returning null.
			tun = null;
		}
		// The failure is saved as the last error, logged and reported as DISABLED with
		// GENERIC_ERROR; the engine is not started.
		if (tun == null) {
			AppSettings.getInstance(this).setLastError("failed to build TUN device");
			log("failed to build TUN device");
			report(State.DISABLED, ErrorState.GENERIC_ERROR);
			return;
		}
		// The engine receives the raw descriptor number, while this service keeps the descriptor
		// object in tun so it can close it later.
		Charon.initiate(getLogFile(this), profile.getStringExtra("KEY_GATEWAY"), username,
				profile.getStringExtra("KEY_PASSWORD"), location, tun.getFd(), new EngineListener());
	}

	private void closeTun() {
		if (tun != null) {
			try {
				tun.close();
			} catch (IOException e) {
				// already closed
			}
			tun = null;
		}
	}

	private void log(String line) {
		// Appends one line to the file whose path the engine also receives, opening and closing it
		// for each line.
		try (FileWriter writer = new FileWriter(getLogFile(this), true)) {
			writer.write(line + "\n");
		} catch (IOException e) {
			// the log is best effort
		}
	}

	private void report(State state, ErrorState error) {
		startService(new Intent(this, VpnStateService.class).putExtra("KEY_STATE", state.name())
				.putExtra("KEY_ERROR", error.name()));
	}

	private class EngineListener implements Charon.Listener {
		@Override
		public void onUp() {
			report(State.CONNECTED, ErrorState.NO_ERROR);
		}

		@Override
		public void onFailure(String error) {
			// The engine's error text is saved as the last error and, when it equals an ErrorState
			// name such as AUTH_FAILED, becomes the reported error; other text becomes
			// GENERIC_ERROR.
			AppSettings.getInstance(CharonVpnService.this).setLastError(error);
			ErrorState state = ErrorState.GENERIC_ERROR;
			try {
				state = ErrorState.valueOf(error);
			} catch (IllegalArgumentException e) {
				// not one of the known failures
			}
			closeTun();
			report(State.DISABLED, state);
		}
	}
}
