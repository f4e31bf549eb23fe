/*
 * Opens the tapped ticket's view screen for a result under request code 2003, passing its id,
 * content and answer as extras.
 */
package org.galvovel.core.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.galvovel.core.model.Ticket;

/** Opens the ticket's own screen. */
class TicketItemClickListener implements AdapterView.OnItemClickListener {
	private final TicketActivity activity;

	TicketItemClickListener(TicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the adapter's tickets list directly, so it depends on the order in
		// which TicketListCallback fills that list.
		Ticket t = activity.ticketAdapter.tickets.get(position);
		Intent intent = new Intent(activity, TicketViewActivity.class);
		intent.putExtra("ticketId", t.id);
		intent.putExtra("content", t.content);
		intent.putExtra("answer", t.answer);
		activity.startActivityForResult(intent, 2003);
	}
}
