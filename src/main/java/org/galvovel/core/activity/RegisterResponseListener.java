/*
 * Handles the registration answer. Success saves the returned username and password as the user,
 * where a missing field becomes an empty string, and opens the main screen. Failure swaps the
 * loading panel for the retry panel with the message.
 */
package org.galvovel.core.activity;

import android.content.Intent;
import android.view.View;

import org.galvovel.core.api.JsonResponseListener;
import org.galvovel.core.model.AppSettings;
import org.galvovel.core.model.UserVo;
import org.json.JSONObject;

class RegisterResponseListener extends JsonResponseListener {
	private final AutoRegisterActivity activity;

	RegisterResponseListener(AutoRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(JSONObject json) {
		UserVo user = new UserVo(json.optString("username"), json.optString("password"));
		AppSettings.getInstance(activity).saveUser(user);
		activity.startActivity(new Intent(activity, MainActivity.class));
		// Finishing removes this screen, so Back from the main screen does not return here.
		activity.finish();
	}

	@Override
	protected void onError(String message) {
		activity.loadingWrapper.setVisibility(View.GONE);
		activity.retryWrapper.setVisibility(View.VISIBLE);
		activity.errorText.setText(message);
	}
}
