/*
 * Test harness that keeps a back stack of Robolectric activity controllers, so screens can be
 * driven and inspected without a device. Time moves in 20 ms slices through run; each slice drains
 * main-looper work and then acts on what the app asked for: a started service is created once and
 * given onStartCommand, a started activity is pushed, and a finishing one is popped and its result
 * handed to the screen beneath. screen renders the top activity's visible text for assertions. The
 * static started flag keeps the API server to a single start however many hosts are built.
 */
package org.galvovel.core.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.galvovel.core.logic.VpnStateService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * Plays the Android system around the app under Robolectric, for the start and the tests: builds each
 * activity the app starts and hands back results, creates the services it starts or binds, gives the
 * TUN device and the user's consent to the VPN, and runs the API stand-in on the port that the app's servers setting names.
 */
public class AppHost {
	/**
	 * Shared by all instances; a failed start still sets it, on the view that the port is already
	 * served.
	 */
	static boolean started;
	/**
	 * When true, each opened screen's short class name is printed.
	 */
	static boolean print;

	final Application app = RuntimeEnvironment.getApplication();
	final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * Runs parallel to stack: the request code each entry was opened with, -1 for launch, which
	 * close uses to decide whether to pass a result back.
	 */
	final List<Integer> requestCodes = new ArrayList<>();
	/**
	 * Intents aimed outside org.galvovel, kept for tests to inspect instead of being opened.
	 */
	final List<Intent> external = new ArrayList<>();
	/**
	 * Keyed by class name so repeated starts reach the same service instance.
	 */
	final Map<String, Service> services = new HashMap<>();
	final VpnStateService vpnState;

	AppHost() {
		if (!started) {
			try {
				ApiServer.start(18088, "stubs/server");
			} catch (Exception e) {
				System.out.println("API stand-in already running: " + e);
			}
			started = true;
		}
		// Reset for each host: TUN creation succeeds, and a null prepare result means VPN consent
		// counts as already given.
		ShadowBuilder.tun = true;
		ShadowVpnService.setPrepareResult(null);
		// Created up front and registered for bindService, so binding screens get its LocalBinder
		// and CharonVpnService's reports reach this same instance through the services map.
		vpnState = Robolectric.buildService(VpnStateService.class).create().get();
		services.put(VpnStateService.class.getName(), vpnState);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, VpnStateService.class), vpnState.onBind(null));
	}

	Activity launch(Class<? extends Activity> type) {
		// -1 marks a launch with no caller waiting for a result.
		open(new Intent(app, type), -1);
		run(100);
		return top();
	}

	Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Lets the app run: the main looper's clock follows the wall clock, which the screens read too. */
	void run(long millis) {
		// Each slice sleeps for real so worker threads such as ApiClient's can progress, then
		// advances the looper clock by the same amount; run(100) gives five slices plus a final
		// pump.
		for (long t = 0; t < millis; t += 20) {
			pump();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		pump();
	}

	boolean waitFor(BooleanSupplier condition) {
		// Up to 500 checks with 20 ms of running between them, about 10 s plus work time, before
		// returning the condition's last value.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			run(20);
		}
		return condition.getAsBoolean();
	}

	private void pump() {
		// Repeats until a whole pass finds nothing, since each service or activity handled can
		// queue more work.
		boolean busy = true;
		while (busy) {
			busy = false;
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				startService(intent);
				busy = true;
			}
			IntentForResult started;
			while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
				// The matching entry in the plain started-activity queue is taken too, so the two
				// queues stay in step.
				shadowOf(app).getNextStartedActivity();
				open(started.intent, started.requestCode);
				busy = true;
			}
			// Walks from the top down so removing an entry leaves the lower indexes valid.
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).get().isFinishing()) {
					close(i);
					busy = true;
				}
			}
		}
	}

	private void startService(Intent intent) {
		// Expects an explicit intent; the service class is loaded by its name.
		String name = intent.getComponent().getClassName();
		Service service = services.get(name);
		if (service == null) {
			service = Robolectric.buildService(classOf(name).asSubclass(Service.class), intent).create().get();
			services.put(name, service);
		}
		// Every call passes startId 1.
		service.onStartCommand(intent, 0, 1);
	}

	private void open(Intent intent, int requestCode) {
		ComponentName component = intent.getComponent();
		// Anything without a component or outside org.galvovel, such as a share intent, is
		// recorded rather than started.
		if (component == null || !component.getClassName().startsWith("org.galvovel")) {
			external.add(intent);
			return;
		}
		// Follows Android's order: the old top pauses, the new one is created and resumed, then
		// the old top stops.
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause();
		}
		ActivityController<? extends Activity> controller =
				Robolectric.buildActivity(classOf(component.getClassName()).asSubclass(Activity.class), intent).create();
		// An activity that finishes in onCreate is only created; pump pops it on its next pass.
		if (!controller.get().isFinishing()) {
			controller.start().postCreate(null).resume().visible();
		}
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).stop();
		}
		stack.add(controller);
		requestCodes.add(requestCode);
		if (print) {
			System.out.println("== " + component.getShortClassName());
		}
	}

	private void close(int index) {
		ActivityController<? extends Activity> controller = stack.remove(index);
		int requestCode = requestCodes.remove(index);
		Activity activity = controller.get();
		// Only closing the top changes focus; a finishing activity below the top is just
		// destroyed.
		boolean wasTop = index == stack.size();
		if (wasTop) {
			controller.pause();
			// A result goes back only when the closed screen was opened for one and a screen lies
			// below it.
			if (requestCode >= 0 && index > 0) {
				shadowOf(stack.get(index - 1).get()).receiveResult(activity.getIntent(),
						shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
			}
			if (index > 0) {
				// The screen below returns through restart and resume, as on Android.
				stack.get(index - 1).restart().resume();
			}
		}
		controller.stop().destroy();
	}

	private static Class<?> classOf(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** What the top screen shows: its visible texts, list rows included, and the dialog on top of it. */
	String screen() {
		// A header of the simple class name and title, then one indented line for each text found.
		StringBuilder out = new StringBuilder(top().getClass().getSimpleName() + ": " + top().getTitle());
		show(top().getWindow().getDecorView(), out);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("\n  dialog: ").append(shadowOf(dialog).getTitle()).append(" - ").append(shadowOf(dialog).getMessage());
		}
		return out.toString();
	}

	private static void show(View view, StringBuilder out) {
		// An invisible view hides its whole subtree, matching what a user would see.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof AdapterView) {
			// Adapter rows are built fresh with no convertView, so every item is listed, not just
			// those laid out on screen.
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				show(adapter.getView(i, null, (ViewGroup) view), out);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				show(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The TUN device: establish() gives a descriptor unless a test takes it away. */
	@Implements(VpnService.Builder.class)
	public static class ShadowBuilder {
		/**
		 * Tests set this to false to make establish return null; each new host sets it back to
		 * true.
		 */
		static boolean tun = true;
		/**
		 * The allowed apps of the last establish call, for smart route assertions.
		 */
		static List<String> allowedApps;

		@RealObject
		VpnService.Builder builder;
		/**
		 * One list per builder, so each tunnel attempt starts empty.
		 */
		final List<String> apps = new ArrayList<>();

		/** The system checks the app and lets it through the tunnel. */
		@Implementation
		protected VpnService.Builder addAllowedApplication(String app) {
			// Never throws NameNotFoundException, so every name passed in counts as allowed.
			apps.add(app);
			return builder;
		}

		@Implementation
		protected ParcelFileDescriptor establish() throws Exception {
			// Recorded before the tun check, so the app list is captured even when establish
			// returns null.
			allowedApps = apps;
			File device = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tun");
			// A plain file under the app's files directory is opened so the app gets a real
			// descriptor.
			device.createNewFile();
			return tun ? ParcelFileDescriptor.open(device, ParcelFileDescriptor.MODE_READ_WRITE) : null;
		}
	}
}
