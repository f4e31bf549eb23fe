// Stand-in for the Android support library's drawer toggle (obfuscated name d): sets the action bar's up indicator.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

public class d implements DrawerLayout.DrawerListener {
	public DrawerLayout a;
	public Drawable b;
	public boolean c = true;
	public boolean d;
	private final Activity activity;

	public d(Activity activity, DrawerLayout layout) {
		this.activity = activity;
		a = layout;
		b = b();
	}

	/** Syncs the action bar's up indicator. */
	public void a() {
		ActionBar bar = activity.getActionBar();
		if (bar != null && c) bar.setHomeAsUpIndicator(b);
	}

	/** The theme's home-as-up indicator. */
	public Drawable b() {
		TypedArray t = activity.obtainStyledAttributes(new int[] {android.R.attr.homeAsUpIndicator});
		Drawable indicator = t.getDrawable(0);
		t.recycle();
		return indicator;
	}

	public void onDrawerOpened(View v) { a(); }
	public void onDrawerClosed(View v) { a(); }
}
