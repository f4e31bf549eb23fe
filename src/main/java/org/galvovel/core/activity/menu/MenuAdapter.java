/*
 * Lists the fixed drawer entries as text rows, each item being its string resource id. While an
 * update is flagged, the About row is drawn in the error colour.
 */
package org.galvovel.core.activity.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bornehltd.keyvpn.R;

/** Drawer rows; each item is its string id. */
public class MenuAdapter extends BaseAdapter {
	private static final int[] ROWS = {R.string.menu_smart_route, R.string.menu_tickets, R.string.menu_faq,
			R.string.menu_share, R.string.menu_rate, R.string.menu_about};
	private final Context context;
	/**
	 * Changed only through setUpdateAvailable, which also redraws the list so the About colour
	 * follows it.
	 */
	private boolean updateAvailable;
	public MenuListener listener;

	public MenuAdapter(Context context) {
		this.context = context;
	}

	public void setUpdateAvailable(boolean updateAvailable) {
		this.updateAvailable = updateAvailable;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ROWS.length;
	}

	@Override
	public Object getItem(int position) {
		return ROWS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh TextView each time, so the error colour never carries over to another row.
		TextView view = new TextView(context);
		view.setPadding(40, 30, 40, 30);
		view.setText(ROWS[position]);
		if (updateAvailable && ROWS[position] == R.string.menu_about) {
			view.setTextColor(context.getResources().getColor(R.color.text_error));
		}
		return view;
	}
}
