// Stand-in for the Android support library's action bar wrapper (obfuscated name a): wraps android.app.ActionBar.
package android.support.v7.app;

import android.app.ActionBar;

public class a {
	private final ActionBar bar;

	a(ActionBar bar) { this.bar = bar; }
	public void a(boolean homeAsUp) { bar.setDisplayHomeAsUpEnabled(homeAsUp); }
	public void b() { bar.show(); }
	public void c() { bar.hide(); }
	public void a(CharSequence title) { bar.setTitle(title); }
}
