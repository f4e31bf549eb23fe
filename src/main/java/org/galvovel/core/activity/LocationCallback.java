/*
 * Handles the answer to the locations request. A valid answer fills the locations, selection,
 * notice, update info and flags, then shows the main panel. A failure shows the retry panel only
 * when refreshUi is set, and this same object becomes that panel's click handler, so a tap starts
 * a fresh load.
 */
package org.galvovel.core.activity;

import android.view.View;

import org.galvovel.core.api.JsonResponseListener;
import org.galvovel.core.model.LocationItem;
import org.galvovel.core.model.UpdateInfo;
import org.json.JSONException;
import org.json.JSONObject;

/** Applies the location.json answer to the main screen; a failed load shows the retry panel. */
class LocationCallback extends JsonResponseListener implements View.OnClickListener {
	private final MainActivity activity;
	/**
	 * When false, a failed load leaves the screen as it is.
	 */
	private final boolean refreshUi;

	LocationCallback(MainActivity activity, boolean refreshUi) {
		this.activity = activity;
		this.refreshUi = refreshUi;
	}

	@Override
	protected void onSuccess(JSONObject json) {
		try {
			MainActivity.applyLocations(activity, LocationItem.deserialize(json.getJSONArray("locations").toString()));
		} catch (JSONException e) {
			// A missing or malformed locations array ends here, on the error path, skipping every
			// later step.
			onError(e.getMessage());
			return;
		}
		activity.updateSelectedLocation();
		activity.invalidateOptionsMenu();
		String notice = json.optString("notice");
		activity.noticeText.setText(notice);
		// optString gives an empty string for a missing notice, which hides the notice bar.
		activity.noticeWrapper.setVisibility(notice.isEmpty() ? View.GONE : View.VISIBLE);
		JSONObject update = json.optJSONObject("update");
		if (update != null) {
			UpdateInfo info = new UpdateInfo();
			info.versionCode = update.optInt("versionCode");
			info.versionName = update.optString("versionName");
			info.description = update.optString("description");
			info.url = update.optString("url");
			activity.settings.setUpdateInfo(info);
			activity.checkUpdate();
			activity.updateTitle();
		}
		activity.settings.setPurchaseEnabled(json.optBoolean("purchaseEnabled"));
		boolean fakeMode = json.optBoolean("fakeMode");
		// Stored even when false, so an answer that turns the mode off clears the earlier flag.
		activity.settings.preferences.edit().putBoolean("KEY_FAKE_MODE", fakeMode).commit();
		if (fakeMode) {
			MainActivity.startFakeMode(activity);
		}
		activity.showMainWrapper();
	}

	@Override
	protected void onError(String message) {
		if (refreshUi) {
			MainActivity.showRetryWrapper(activity);
			activity.retryWrapper.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		MainActivity.reloadLocations(activity);
	}
}
