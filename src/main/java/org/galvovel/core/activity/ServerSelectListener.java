/*
 * Each location row carries its LocationItem as the view tag. A tap saves that item's id and name
 * as the selection and returns RESULT_OK to the opener.
 */
package org.galvovel.core.activity;

import android.app.Activity;
import android.view.View;

import org.galvovel.core.model.AppSettings;
import org.galvovel.core.model.LocationItem;

/** Stores the tapped row's location as the selection and closes the list. */
public class ServerSelectListener implements View.OnClickListener {
	private final LocationActivity activity;

	ServerSelectListener(LocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LocationItem item = (LocationItem) v.getTag();
		AppSettings.getInstance(activity).setSelectedLocation(item.id, item.name);
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
