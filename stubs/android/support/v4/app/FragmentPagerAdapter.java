// Stand-in for the Android support library's FragmentPagerAdapter: pages are platform fragments.
package android.support.v4.app;

import android.app.Fragment;
import android.app.FragmentManager;

public abstract class FragmentPagerAdapter {
	public final FragmentManager fm;

	public FragmentPagerAdapter(FragmentManager fm) { this.fm = fm; }

	public abstract Fragment getItem(int position);
	public abstract int getCount();
	public CharSequence getPageTitle(int position) { return null; }
}
