/*
 * Walks the screens reached from the main screen: location choice and speed test, smart route,
 * tickets, about, FAQ and the install referrer receiver. Each test starts from main() and acts
 * through views or menu items. It then lets the host run for a fixed time, or until a condition
 * holds, before checking screen state, preferences or what the shadows recorded.
 */
package org.galvovel.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bornehltd.keyvpn.R;

import org.galvovel.core.logic.CharonVpnService;
import org.galvovel.core.model.LocationItem;
import org.galvovel.core.model.Ticket;
import org.galvovel.core.util.DeviceInfo;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;

public class ScreensTest extends AppTest {
	/**
	 * Runs the action, waits until the top activity is of the given class and returns it cast; if
	 * the wait fails, the test fails rather than getting null.
	 */
	private <T> T open(Runnable action, Class<T> screen) {
		action.run();
		assertTrue(host.waitFor(() -> screen.isInstance(host.top())));
		return screen.cast(host.top());
	}

	@Test
	public void choosesALocationOnlyWhileDisconnected() {
		MainActivity activity = main();
		// The service must be bound before the connect tap later in this test, which turns the
		// flag menu into a toast.
		assertTrue(host.waitFor(() -> activity.service != null));
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_flag));
		host.run(50);
		LocationActivity locations = (LocationActivity) host.top();
		ListView list = locations.findViewById(R.id.listLocation);
		// Row 1 of the list is Japan with id jp1; tapping it saves the id, and the main screen
		// shows the country after the return.
		list.getAdapter().getView(1, null, list).performClick();
		host.run(50);
		assertEquals("jp1", settings.getSelectedLocationId());
		assertEquals("Japan", text(activity, R.id.textCountry));
		activity.findViewById(R.id.btnConnect).performClick();
		host.run(100);
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_flag));
		assertEquals("Disconnect first", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void speedTestFillsEachRow() throws Exception {
		MainActivity activity = main();
		LocationActivity locations = open(() -> activity.findViewById(R.id.selectLocation).performClick(), LocationActivity.class);
		locations.onOptionsItemSelected(new RoboMenuItem(R.id.speed_test));
		assertTrue(host.waitFor(() -> locations.servers.stream().allMatch(l -> ((LocationItem) l).speed > 0)));
		locations.finish();
		host.run(50);
		// After finish, the speed handler's looper thread must end; join waits at most one second,
		// then isAlive shows whether it stopped.
		Thread speedThread = locations.speedHandler.getLooper().getThread();
		speedThread.join(1000);
		assertFalse(speedThread.isAlive());
	}

	@Test
	public void smartRouteSendsOnlyTheChosenApps() {
		for (String name : new String[] {"com.example.mail", "com.example.maps", "android.system.ui"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = name;
			// Only the android.* package is flagged as a system app; the list below has two rows,
			// so system apps are left out of it.
			info.applicationInfo.flags = name.startsWith("android") ? ApplicationInfo.FLAG_SYSTEM : 0;
			shadowOf(host.app.getPackageManager()).installPackage(info);
		}
		MainActivity activity = main();
		SmartRouteActivity smart = open(() -> activity.smartRouteWrapper.performClick(), SmartRouteActivity.class);
		// Waits for the second page's view, because the pager adds its fragments through a
		// transaction that completes later on the looper.
		assertTrue(host.waitFor(() -> smart.pagerAdapter.secondPage.getView() != null));
		assertEquals(View.VISIBLE, smart.overlay.getVisibility());
		// The overlay covers the page until the proxy box is ticked.
		smart.proxyCheck.performClick();
		assertEquals(View.GONE, smart.overlay.getVisibility());
		ListView apps = (ListView) smart.pagerAdapter.firstPage.getView();
		assertEquals(2, apps.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			((CheckBox) apps.getAdapter().getView(i, null, apps)).performClick();
		}
		smart.finish();
		host.run(50);
		assertEquals("Smart route: on", text(activity, R.id.smartRouteStatus));
		activity.findViewById(R.id.btnConnect).performClick();
		host.run(100);
		// Compares as sets, so the order in which the apps reach the builder does not matter.
		assertEquals(new HashSet<>(Arrays.asList("com.example.mail", "com.example.maps")),
				new HashSet<>(AppHost.ShadowBuilder.allowedApps));
	}

	@Test
	public void ticketsAreSentListedAndRead() throws Exception {
		MainActivity activity = main();
		TicketActivity tickets = open(() -> ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, 2, 0), TicketActivity.class);
		assertTrue(host.waitFor(() -> tickets.ticketList.getVisibility() == View.VISIBLE));
		assertEquals(0, tickets.ticketAdapter.getCount());
		tickets.onOptionsItemSelected(new RoboMenuItem(R.id.questions));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnSend).performClick();
		// Sending with empty content leaves the dialog's form showing; once text is entered,
		// sending adds one unread ticket to the list.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialogWrap).getVisibility());
		((EditText) dialog.findViewById(R.id.editContent)).setText("hello");
		dialog.findViewById(R.id.btnSend).performClick();
		assertTrue(host.waitFor(() -> tickets.ticketAdapter.getCount() == 1));
		Ticket ticket = (Ticket) tickets.ticketAdapter.tickets.get(0);
		assertEquals("hello", ticket.content);
		assertFalse(ticket.read);
		tickets.ticketList.performItemClick(null, 0, 0);
		host.run(50);
		assertEquals("hello", text(host.top(), R.id.textContent));
		host.top().finish();
		host.run(50);
		// This is the same Ticket object taken from the adapter, so viewing it on the detail
		// screen flips read on the listed item.
		assertTrue(ticket.read);
		StringBuilder log = new StringBuilder();
		for (int i = 1; i <= 600; i++) {
			log.append("line ").append(i).append('\n');
		}
		Files.write(Paths.get(CharonVpnService.getLogFile(tickets)), log.toString().getBytes());
		String sent = tickets.readLogText();
		assertTrue(sent.startsWith("line 351\n") && sent.endsWith("line 600\n"));
	}

	@Test
	public void ticketListShowsItsRetryText() {
		MainActivity activity = main();
		serverDown(true);
		TicketActivity tickets = open(() -> ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, 2, 0), TicketActivity.class);
		// The servers setting is changed after main(), so only the ticket request fails and shows
		// retryText.
		assertTrue(host.waitFor(() -> tickets.retryText.getVisibility() == View.VISIBLE));
	}

	@Test
	public void aboutOffersTheNewerVersion() {
		main();
		AboutActivity about = (AboutActivity) host.launch(AboutActivity.class);
		// The installed version reads 1.0 while the update info is newer, so the upgrade button
		// opens the update url.
		assertEquals("Version 1.0", text(about, R.id.textVersion));
		about.findViewById(R.id.btnUpgrade).performClick();
		host.run(20);
		assertEquals(settings.getUpdateInfo().url, host.external.get(0).getDataString());
	}

	@Test
	public void faqLoadsTheServedPageForAliasAndChannel() throws Exception {
		main();
		FaqActivity faq = (FaqActivity) host.launch(FaqActivity.class);
		WebView web = faq.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The url carries the alias and channel, and the local server answers it with 200.
		assertEquals("http://127.0.0.1:18088/api/faq.html?alias=keyvpn&channel=official", url);
		assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
		// A progress dialog shows until the WebView client's onPageFinished, which the test calls
		// itself because Robolectric's WebView loads no page.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void installReferrerBecomesTheChannel() {
		host.app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.setPackage(host.app.getPackageName()).putExtra("referrer", "referrer://install?utm_source=abc&utm_medium=x"));
		host.run(20);
		// The referrer's utm_source becomes the channel; utm_medium does not affect it.
		assertEquals("abc", DeviceInfo.getChannel(host.app));
	}
}
