/*
 * Feeds a list view with one horizontal row per location: a flag image, then three text views for
 * name, status and speed. A row is built only when no recycled one is passed in, and every bind
 * refills all four children and tags the row with its LocationItem, so a click handler can read
 * the row's current item from the tag.
 */
package org.galvovel.core.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.galvovel.core.activity.ServerSelectListener;
import org.galvovel.core.model.LocationItem;
import org.galvovel.core.util.FlagIcons;

/** The location rows: flag, name, status and measured speed. */
public class ServerListAdapter extends BaseAdapter {
	private final Context context;
	private final List items;
	private final ServerSelectListener listener;

	public ServerListAdapter(Context context, List items, ServerSelectListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.addView(new ImageView(context));
			// The setters below go by child index: 0 flag, 1 name, 2 status, 3 speed, so this
			// build order must match them.
			for (int i = 0; i < 3; i++) {
				row.addView(new TextView(context));
			}
			// Set only when the row is built; recycled rows keep it, and the tag set on each bind
			// tells the listener which item the row shows now.
			row.setOnClickListener(listener);
		}
		// Speed is in bits per second: 2,500,000 shows as "2.5 Mbps", and zero or less leaves the
		// column empty.
		LocationItem item = (LocationItem) items.get(position);
		((ImageView) row.getChildAt(0)).setImageDrawable(FlagIcons.getFlag(item.countryCode));
		((TextView) row.getChildAt(1)).setText(item.name);
		((TextView) row.getChildAt(2)).setText(item.status);
		((TextView) row.getChildAt(3)).setText(item.speed > 0 ? String.format("%.1f Mbps", item.speed / 1e6) : "");
		row.setTag(item);
		return row;
	}
}
