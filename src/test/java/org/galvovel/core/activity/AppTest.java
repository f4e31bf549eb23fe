package org.galvovel.core.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.galvovel.core.model.AppSettings;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app as the start does and gives the tests a look at its screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ShadowBuilder.class)
public abstract class AppTest {
	AppHost host;
	AppSettings settings;

	@Before
	public void startHost() {
		host = new AppHost();
		settings = AppSettings.getInstance(host.app);
	}

	/** A first run from the launcher: registers with the API stand-in and waits for the main screen's list. */
	MainActivity main() {
		host.launch(SplashActivity.class);
		assertTrue(host.waitFor(() -> host.top() instanceof MainActivity && ((MainActivity) host.top()).locations.size() == 4));
		return (MainActivity) host.top();
	}

	/** Points the app's servers setting at a port where nothing answers, or back at the stand-in. */
	void serverDown(boolean down) {
		settings.preferences.edit().putString("KEY_SERVERS", down ? "127.0.0.1:9" : "127.0.0.1:18088").commit();
	}

	String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The shown dialog with this title, or null. */
	static Dialog dialog(String title) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && title.equals(String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getTitle()))) {
				return dialog;
			}
		}
		return null;
	}

	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
