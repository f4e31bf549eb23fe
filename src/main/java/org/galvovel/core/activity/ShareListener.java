/*
 * Sets KEY_SHARED in the preferences, then sends the given text as plain text through the system
 * chooser titled with share_to_friend.
 */
package org.galvovel.core.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.bornehltd.keyvpn.R;

class ShareListener implements DialogInterface.OnClickListener {
	private final MainActivity activity;
	private final String text;

	ShareListener(MainActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Set before the chooser opens, so it stays set even if the user backs out of it.
		activity.settings.preferences.edit().putBoolean("KEY_SHARED", true).commit();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_to_friend)));
	}
}
