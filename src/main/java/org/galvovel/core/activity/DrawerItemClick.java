/*
 * Maps a tapped drawer row to its action by the string resource id the drawer adapter holds for
 * it. Some rows open screens, while share and rate go to the adapter's listener, and an id
 * matching no branch does nothing.
 */
package org.galvovel.core.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.bornehltd.keyvpn.R;

/** Runs a drawer row; row 0 is the header. */
class DrawerItemClick implements AdapterView.OnItemClickListener {
	private final MainActivity activity;

	DrawerItemClick(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			return;
		}
		activity.drawerLayout.e(activity.drawerLayout.b(Gravity.START));
		// Positions are shifted by one because the header takes row 0, so position 3 reads adapter
		// item 2.
		int row = (Integer) activity.drawerAdapter.getItem(position - 1);
		if (row == R.string.menu_smart_route) {
			// Only the smart route screen is started for a result, under REQUEST_SMART; the other
			// screens are started plainly.
			activity.startActivityForResult(new Intent(activity, SmartRouteActivity.class), MainActivity.REQUEST_SMART);
		} else if (row == R.string.menu_tickets) {
			activity.startActivity(new Intent(activity, TicketActivity.class));
		} else if (row == R.string.menu_faq) {
			activity.startActivity(new Intent(activity, FaqActivity.class));
		} else if (row == R.string.menu_share) {
			activity.drawerAdapter.listener.onShareRequested();
		} else if (row == R.string.menu_rate) {
			activity.drawerAdapter.listener.onRateRequested();
		} else if (row == R.string.menu_about) {
			activity.startActivity(new Intent(activity, AboutActivity.class));
		}
	}
}
