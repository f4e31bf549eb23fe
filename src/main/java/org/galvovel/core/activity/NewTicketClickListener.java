/*
 * Button handler on the ticket screen that calls TicketActivity.openTicketDialog; the tapped view
 * is not read.
 */
package org.galvovel.core.activity;

import android.view.View;

/** Opens the new ticket dialog. */
class NewTicketClickListener implements View.OnClickListener {
	private final TicketActivity activity;

	NewTicketClickListener(TicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openTicketDialog();
	}
}
