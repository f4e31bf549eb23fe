// Stand-in for the Android support library's AppCompatActivity: platform Activity, action bar and fragments.
package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;

public class AppCompatActivity extends Activity {
	public AppCompatDelegate c() { return new AppCompatDelegate(this); }
	public FragmentManager getSupportFragmentManager() { return getFragmentManager(); }
}
