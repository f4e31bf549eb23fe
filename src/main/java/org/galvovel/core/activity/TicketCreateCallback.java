package org.galvovel.core.activity;

import org.galvovel.core.api.JsonResponseListener;
import org.json.JSONObject;

/** Ticket sent: close the dialog and reload; on failure show the dialog again. */
class TicketCreateCallback extends JsonResponseListener {
	private final TicketActivity activity;

	TicketCreateCallback(TicketActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(JSONObject json) {
		if (activity.dialog != null) {
			activity.dialog.dismiss();
			activity.dialog = null;
		}
		activity.loadTickets();
	}

	@Override
	protected void onError(String message) {
		TicketActivity.displayDialog(activity.dialog);
	}
}
