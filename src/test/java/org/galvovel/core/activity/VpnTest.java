/*
 * Connects and disconnects the tunnel with the main screen's connect button once the VPN state
 * service is bound. The tests check status text, the notification, the written log, failure and
 * fake modes, and the permission request. Static fields on AppHost.ShadowBuilder decide whether a
 * TUN device can be built and hold the apps the builder allowed.
 */
package org.galvovel.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import com.bornehltd.keyvpn.R;

import org.galvovel.core.logic.CharonVpnService;
import org.galvovel.core.logic.VpnStateService;
import org.galvovel.core.logic.VpnStateService.State;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

public class VpnTest extends AppTest {
	private MainActivity bound() {
		MainActivity activity = main();
		assertTrue(host.waitFor(() -> activity.service != null));
		return activity;
	}

	private void tap(MainActivity activity) {
		activity.findViewById(R.id.btnConnect).performClick();
		// 100 ms lets the state change reach the views.
		host.run(100);
	}

	private String notification() {
		NotificationManager manager = host.app.getSystemService(NotificationManager.class);
		// Reads the text of the first posted notification from its android.text extra.
		return shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence("android.text").toString();
	}

	@Test
	public void connectsToTheSelectedLocationAndDisconnects() throws Exception {
		MainActivity activity = bound();
		assertEquals("Not connected", notification());
		tap(activity);
		assertEquals(State.CONNECTED, activity.service.getState());
		assertEquals("Connected", text(activity, R.id.textStatus));
		assertEquals("Connected", notification());
		String log = new String(Files.readAllBytes(Paths.get(CharonVpnService.getLogFile(activity))));
		assertTrue(log.contains("United States") && log.contains(settings.getUser().username));
		tap(activity);
		assertEquals(State.DISABLED, activity.service.getState());
		assertEquals("Not connected", text(activity, R.id.textStatus));
		// The private listener list is read once. Opening and closing the location screen twice
		// must leave the main screen's listener in it exactly once, and finishing the activity
		// must remove it.
		List<?> listeners = listenersOf(host.vpnState);
		for (int i = 0; i < 2; i++) {
			activity.findViewById(R.id.selectLocation).performClick();
			host.run(50);
			host.top().finish();
			host.run(50);
		}
		assertEquals(1, Collections.frequency(listeners, activity.vpnListener));
		activity.finish();
		host.run(50);
		assertFalse(listeners.contains(activity.vpnListener));
	}

	private static List<?> listenersOf(VpnStateService service) throws Exception {
		// Uses reflection because listeners is private to VpnStateService.
		Field field = VpnStateService.class.getDeclaredField("listeners");
		field.setAccessible(true);
		return (List<?>) field.get(service);
	}

	@Test
	public void missingTunShowsTheErrorAndItsToast() {
		MainActivity activity = bound();
		AppHost.ShadowBuilder.tun = false;
		tap(activity);
		assertEquals("Connection failed", text(activity, R.id.textStatus));
		assertEquals("Failed to build the TUN device", ShadowToast.getTextOfLatestToast());
		// tun is static, so it is set back before the second tap, which then connects.
		AppHost.ShadowBuilder.tun = true;
		tap(activity);
		assertEquals("Connected", text(activity, R.id.textStatus));
	}

	@Test
	public void fakeModeConnectsWithoutATunnel() {
		MainActivity activity = bound();
		settings.preferences.edit().putBoolean("KEY_FAKE_MODE", true).commit();
		// Cleared first, so still being null afterwards shows no builder ran; 2600 ms gives the
		// fake connect time to report Connected.
		AppHost.ShadowBuilder.allowedApps = null;
		tap(activity);
		host.run(2600);
		assertEquals("Connected", text(activity, R.id.textStatus));
		assertNull(AppHost.ShadowBuilder.allowedApps);
	}

	@Test
	public void asksForThePermissionAndALocationFirst() {
		MainActivity activity = bound();
		Intent prepare = new Intent("android.net.vpn.PREPARE");
		// A non-null prepare result means permission is needed. The tap sends that intent out, and
		// the state stays DISABLED until an OK result arrives.
		ShadowVpnService.setPrepareResult(prepare);
		tap(activity);
		assertEquals(State.DISABLED, activity.service.getState());
		Intent asked = host.external.get(0);
		ShadowVpnService.setPrepareResult(null);
		shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
		host.run(100);
		assertEquals(State.CONNECTED, activity.service.getState());
		tap(activity);
		// The third tap disconnects; with no locations, the fourth shows a toast and the connect
		// button stays visible.
		activity.locations.clear();
		tap(activity);
		assertEquals("Select a location first", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnConnect).getVisibility());
	}
}
