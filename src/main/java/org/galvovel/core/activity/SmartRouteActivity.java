/*
 * Screen for per-app routing: two tab pages in a ViewPager fed by SectionsAdapter, a checkbox tied
 * to the smart-route setting, and an overlay over the lists. onCreate shows a progress dialog and
 * starts AppLoadRunnable on a new thread. onAppsLoaded then matches the checkbox and overlay to
 * the setting, attaches SmartProxyClickListener, dismisses the dialog and gives each page its
 * list. Settings are saved in onPause.
 */
package org.galvovel.core.activity;

import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.a;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import com.bornehltd.keyvpn.R;

import java.util.List;

import org.galvovel.core.model.AppSettings;

public class SmartRouteActivity extends BaseActivity {

	private ViewPager viewPager;
	private TabLayout tabLayout;

	AppSettings config;
	SectionsAdapter pagerAdapter;

	ProgressDialog loadingDialog;

	View overlay;

	CheckBox proxyCheck;

	/**
	 * Note the argument order: the second page's list comes before the first page's.
	 */
	static void onAppsLoaded(SmartRouteActivity activity, List secondPageItems, List firstPageItems) {
		// Enabled means the box is checked and the overlay hidden. Disabled means the box is
		// unchecked and the overlay covers the lists.
		if (activity.config.isSmartRouteEnabled()) {
			activity.proxyCheck.setChecked(true);
			activity.overlay.setVisibility(View.GONE);
		} else {
			activity.proxyCheck.setChecked(false);
			activity.overlay.setVisibility(View.VISIBLE);
		}
		activity.proxyCheck.setOnClickListener(new SmartProxyClickListener(activity));

		if (activity.loadingDialog != null) {
			activity.loadingDialog.dismiss();
		}

		activity.pagerAdapter.firstPage.setItems(firstPageItems);
		activity.pagerAdapter.secondPage.setItems(secondPageItems);
	}

	/**
	 * Tests the FLAG_SYSTEM bit. For example, flags 0x81 include bit 0x1, so this returns true.
	 */
	static boolean isSystemApp(ApplicationInfo info) {
		return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_route);

		// enable upper back button
		a actionBar = c().a();
		if (actionBar != null)
			actionBar.a(true);

		config = AppSettings.getInstance(this);

		this.tabLayout = findViewById(R.id.tabLayout);
		this.viewPager = findViewById(R.id.pager);
		pagerAdapter = new SectionsAdapter(this, getSupportFragmentManager(), new PageChangeListener(this));
		viewPager.setAdapter(pagerAdapter);
		// setupWithViewPager builds the tabs from the pager's adapter, so the adapter must be set
		// first.
		tabLayout.setupWithViewPager(viewPager);

		overlay = findViewById(R.id.list_overlay);
		proxyCheck = findViewById(R.id.smart_proxy_check);

		// It is dismissed in onAppsLoaded, or in onDestroy if the activity ends before loading
		// finishes.
		loadingDialog = ProgressDialog.show(SmartRouteActivity.this, getString(R.string.loading), getString(R.string.loading), true);
		new Thread(new AppLoadRunnable(SmartRouteActivity.this)).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}

	/**
	 * Bound to the looper of the constructing thread, which is the main thread for an activity.
	 */
	Handler handler = new Handler();

	@Override
	protected void onPause() {
		// onPause runs each time the screen leaves the foreground, so changes are saved without
		// waiting for the activity to be destroyed.
		super.onPause();

		// save settings
		config.saveSettings();
	}
}
