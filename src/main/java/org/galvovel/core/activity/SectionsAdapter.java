/*
 * Pages the smart route screen. Position 0 is the user-app list and any other position is the
 * system-app list; both are created once and share one check listener.
 */
package org.galvovel.core.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bornehltd.keyvpn.R;

/** The two pages of the smart route screen: user apps, then system apps. */
class SectionsAdapter extends FragmentPagerAdapter {
	public final AppListFragment firstPage = new AppListFragment();
	public final AppListFragment secondPage = new AppListFragment();
	private final SmartRouteActivity activity;

	SectionsAdapter(SmartRouteActivity activity, FragmentManager fm, PageChangeListener listener) {
		super(fm);
		this.activity = activity;
		firstPage.listener = listener;
		secondPage.listener = listener;
	}

	@Override
	public Fragment getItem(int position) {
		// The same two instances come back on every call, so lists set on them persist, and
		// getCount keeps positions to 0 and 1.
		return position == 0 ? firstPage : secondPage;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return activity.getString(position == 0 ? R.string.user_apps : R.string.system_apps);
	}
}
