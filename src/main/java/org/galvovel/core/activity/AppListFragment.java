/*
 * Lists apps as checkboxes whose checked state mirrors the smart route app set in AppSettings.
 * setItems swaps in new entries and refreshes the list, and each row reports its toggles to the
 * shared listener with its package name as the tag.
 */
package org.galvovel.core.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.galvovel.core.model.AppSettings;

/** A checkable list of apps: checked ones go through the smart route. */
public class AppListFragment extends Fragment {
	PageChangeListener listener;
	private final List<ApplicationInfo> items = new ArrayList<ApplicationInfo>();
	private final AppAdapter adapter = new AppAdapter();

	/**
	 * Copies the entries, so later edits to the caller's list don't appear until the next call.
	 */
	public void setItems(List items) {
		this.items.clear();
		this.items.addAll(items);
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(inflater.getContext());
		list.setAdapter(adapter);
		return list;
	}

	private class AppAdapter extends BaseAdapter {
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
			Context context = parent.getContext();
			// Reuses a recycled row only when it is a CheckBox.
			CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
			ApplicationInfo info = items.get(position);
			// Detaching before setChecked stops the rebinding of a recycled row from firing a
			// toggle the user never made, which would rewrite the stored app set.
			box.setOnCheckedChangeListener(null);
			box.setText(info.loadLabel(context.getPackageManager()));
			box.setTag(info.packageName);
			box.setChecked(AppSettings.getInstance(context).getSmartRouteApps().contains(info.packageName));
			box.setOnCheckedChangeListener(listener);
			return box;
		}
	}
}
