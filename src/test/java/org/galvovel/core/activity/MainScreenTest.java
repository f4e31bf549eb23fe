/*
 * Drives MainActivity through the AppHost from AppTest. Each test first reaches a registered main
 * screen, then relaunches MainActivity with a chosen run count in the preferences to reach the
 * prompts tied to later launches. Dialogs are found by title, and intents that leave the app are
 * read back in order from host.external, which keeps growing for the whole test.
 */
package org.galvovel.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.text.Spanned;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bornehltd.keyvpn.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {
	/**
	 * Dismisses every dialog still showing, so dialog(title) sees only what the new launch shows;
	 * dismissed dialogs stay in ShadowDialog's list but fail its isShowing check.
	 */
	private MainActivity relaunch(int runCount) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			dialog.dismiss();
		}
		// Stores one less than runCount; callers name the run they want, as relaunch(5) for the
		// run that shows the rating prompt.
		settings.preferences.edit().putInt("KEY_RUN_COUNT", runCount - 1).commit();
		return (MainActivity) host.launch(MainActivity.class);
	}

	@Test
	public void passesSplashCheckingAndConnectPhasesOnTheSavedTimings() {
		main();
		// Both phases get 400 ms. The relaunch reads these values, so the test can catch splash,
		// then checking with the connect area still gone, then connect with checking gone.
		settings.preferences.edit().putInt("KEY_SPLASH_TIME", 400).putInt("KEY_CHECKING_TIME", 400).commit();
		MainActivity activity = relaunch(2);
		assertEquals(View.VISIBLE, activity.splashLayout.getVisibility());
		assertTrue(host.waitFor(() -> activity.checkingLayout.isShown()));
		assertEquals(View.GONE, activity.connectWrapper.getVisibility());
		assertTrue(host.waitFor(() -> activity.connectWrapper.isShown()));
		assertEquals(View.GONE, activity.checkingLayout.getVisibility());
	}

	@Test
	public void drawerOpensClosesAndRunsItsRows() {
		MainActivity activity = main();
		ListView drawer = activity.findViewById(R.id.left_drawer);
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(View.VISIBLE, drawer.getVisibility());
		activity.onBackPressed();
		assertEquals(View.GONE, drawer.getVisibility());
		// Row clicks work on the GONE drawer because performItemClick calls the item listener
		// directly; row 4 shows the share dialog and row 2 starts TicketActivity within 100 ms.
		drawer.performItemClick(null, 4, 0);
		assertNotNull(dialog("Share with friends"));
		drawer.performItemClick(null, 2, 0);
		host.run(100);
		assertTrue(host.top() instanceof TicketActivity);
	}

	@Test
	public void launchPromptsRateThenSmartRoute() {
		main();
		// The first run shows no rating prompt. Run 5 does, and its positive button sets KEY_RATED
		// and opens the store page. Run 10 shows the smart route prompt without the share dialog.
		assertNull(dialog("Enjoying the app?"));
		relaunch(5);
		AlertDialog rate = (AlertDialog) dialog("Enjoying the app?");
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(20);
		assertTrue(settings.preferences.getBoolean("KEY_RATED", false));
		assertEquals("market://details?id=com.bornehltd.keyvpn", host.external.get(0).getDataString());
		relaunch(10);
		assertNotNull(dialog("Smart route"));
		assertNull(dialog("Share with friends"));
	}

	@Test
	public void makerDialogOrBatteryDialogUntilNotWanted() {
		main();
		assertNotNull(dialog("Battery optimization"));
		ShadowBuild.setManufacturer("samsung");
		relaunch(2);
		AlertDialog maker = (AlertDialog) dialog("Allow autostart");
		// Ticking the box before the positive button is what keeps the autostart prompt from
		// showing on run 3.
		find(maker.getWindow().getDecorView(), CheckBox.class).performClick();
		maker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(20);
		assertEquals("com.samsung.android.sm.ui.ram.AutoRunActivity", host.external.get(0).getComponent().getClassName());
		relaunch(3);
		assertNull(dialog("Allow autostart"));
		ShadowBuild.setManufacturer("other");
		relaunch(4);
		AlertDialog battery = (AlertDialog) dialog("Battery optimization");
		find(battery.getWindow().getDecorView(), CheckBox.class).performClick();
		battery.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(20);
		// Index 1, since the autostart intent from earlier in this test is still at index 0.
		assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, host.external.get(1).getAction());
		relaunch(5);
		assertNull(dialog("Battery optimization"));
	}

	@Test
	public void newerVersionMarksTheTitleAndOffersTheUpgrade() {
		MainActivity activity = main();
		// The saved update info reports a newer version, so the title becomes a Spanned and the
		// upgrade dialog opens its url.
		assertTrue(activity.getActionBar().getTitle() instanceof Spanned);
		AlertDialog upgrade = (AlertDialog) dialog("New version 2.0");
		upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.run(20);
		assertEquals(settings.getUpdateInfo().url, host.external.get(0).getDataString());
	}

	@Test
	public void purchaseIsHiddenAndUnpaid() {
		MainActivity activity = main();
		View purchase = activity.findViewById(R.id.btnPurchase);
		assertEquals(View.GONE, purchase.getVisibility());
		// The button is GONE, yet performClick still runs its listener, which shows the
		// not-completed toast.
		purchase.performClick();
		assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
	}
}
