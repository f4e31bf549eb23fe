package org.galvovel.core.activity;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/** The drawer toggle; rebuilds the options menu when the drawer opens or closes. */
class DrawerToggle extends android.support.v7.app.d {
	private final MainActivity activity;

	DrawerToggle(MainActivity activity, Activity host, DrawerLayout layout) {
		super(host, layout);
		this.activity = activity;
	}

	@Override
	public void onDrawerOpened(View view) {
		super.onDrawerOpened(view);
		activity.invalidateOptionsMenu();
	}

	@Override
	public void onDrawerClosed(View view) {
		super.onDrawerClosed(view);
		activity.invalidateOptionsMenu();
	}
}
