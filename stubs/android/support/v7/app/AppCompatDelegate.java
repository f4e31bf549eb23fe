// Stand-in for the Android support library's AppCompatDelegate: hands out the action bar wrapper.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatDelegate {
	private final Activity activity;

	AppCompatDelegate(Activity activity) { this.activity = activity; }

	/** The action bar wrapper, or null when the window has none. */
	public a a() {
		ActionBar bar = activity.getActionBar();
		return bar == null ? null : new a(bar);
	}
}
