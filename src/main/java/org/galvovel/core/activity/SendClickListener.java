/*
 * Builds the createTicket request from the stored user's credentials, the device channel and
 * alias, the typed text and the log. It sends the request with the activity's create callback
 * while the dialog shows its loading state.
 */
package org.galvovel.core.activity;

import android.view.View;
import android.widget.EditText;

import org.galvovel.core.api.ApiClient;
import org.galvovel.core.api.RequestBuilder;
import org.galvovel.core.model.UserVo;
import org.galvovel.core.util.DeviceInfo;

/** Sends a new ticket with the VPN log; empty content is not sent. */
class SendClickListener implements View.OnClickListener {
	private final TicketActivity activity;
	private final EditText content;

	SendClickListener(TicketActivity activity, EditText content) {
		this.activity = activity;
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		// Trimming first makes input of only spaces count as empty, so it is dropped before any
		// loading is shown.
		String text = content.getText().toString().trim();
		if (text.isEmpty()) {
			return;
		}
		TicketActivity.showDialogLoading(activity.dialog);
		UserVo user = activity.config.getUser();
		RequestBuilder rb = new RequestBuilder();
		rb.host = activity.config.getServers();
		rb.path = "/api/ticket/createTicket.json";
		rb.add("username", user.username);
		rb.add("password", user.password);
		rb.add("platform", "a");
		rb.add("channel", DeviceInfo.getChannel(activity));
		rb.add("alias", DeviceInfo.getAlias(activity));
		rb.add("content", text);
		rb.add("log", activity.readLogText());
		ApiClient.send(rb, activity.createCallback);
	}
}
