/*
 * Checks registration and the location list against the local server on port 18088. Also checks
 * their retry panels when the servers setting points at a port where nothing answers.
 */
package org.galvovel.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bornehltd.keyvpn.R;

import org.galvovel.core.model.UserVo;
import org.junit.Test;

public class RegisterTest extends AppTest {
	@Test
	public void firstRunRegistersAndShowsTheLocations() {
		MainActivity activity = main();
		assertTrue(settings.getUser().password.length() > 0);
		assertEquals("Welcome to KeyVPN. Four free locations are available.", text(activity, R.id.txtNotice));
		assertEquals(100, settings.getUpdateInfo().versionCode);
		assertEquals(4, settings.getLocations().size());
		assertEquals(View.VISIBLE, activity.mainWrapper.getVisibility());
	}

	@Test
	public void registrationShowsItsRetryPanelAndRetries() {
		// Set before launch, so registration itself fails and no user is saved until the retry
		// succeeds against the restored server.
		serverDown(true);
		host.launch(SplashActivity.class);
		assertTrue(host.waitFor(() -> host.top() instanceof AutoRegisterActivity
				&& ((AutoRegisterActivity) host.top()).retryWrapper.isShown()));
		AutoRegisterActivity register = (AutoRegisterActivity) host.top();
		assertFalse(register.errorText.getText().toString().isEmpty());
		assertEquals(null, settings.getUser());
		serverDown(false);
		register.findViewById(R.id.btn_retry).performClick();
		assertTrue(host.waitFor(() -> host.top() instanceof MainActivity && settings.getUser() != null));
	}

	@Test
	public void locationListShowsItsRetryPanelAndRetries() {
		MainActivity activity = main();
		serverDown(true);
		// Reloads on the screen already shown, so the failure swaps mainWrapper for retryWrapper.
		MainActivity.reloadLocations(activity);
		assertTrue(host.waitFor(() -> activity.retryWrapper.getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, activity.mainWrapper.getVisibility());
		serverDown(false);
		activity.retryWrapper.performClick();
		assertTrue(host.waitFor(() -> activity.mainWrapper.getVisibility() == View.VISIBLE));
	}

	@Test
	public void triesTheServersInTurnAndRefusesAWrongPassword() {
		// Port 9 is tried first and refuses, so the run reaches the main screen only through the
		// second entry.
		settings.preferences.edit().putString("KEY_SERVERS", "127.0.0.1:9,127.0.0.1:18088").commit();
		MainActivity activity = main();
		// With the right username but a wrong password, reloading ends on the retry panel.
		settings.saveUser(new UserVo(settings.getUser().username, "wrong"));
		MainActivity.reloadLocations(activity);
		assertTrue(host.waitFor(() -> activity.retryWrapper.getVisibility() == View.VISIBLE));
	}
}
