package org.galvovel.core.activity;

import android.content.DialogInterface;

/** Dismisses a prompt; the other cancel listeners reuse it. */
class RateCancelListener implements DialogInterface.OnClickListener {
	RateCancelListener(MainActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
