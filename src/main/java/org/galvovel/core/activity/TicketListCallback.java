/*
 * Rebuilds the ticket list from the answer's tickets array and shows it. On failure it shows retry
 * alone when no tickets are held, or retry over the old list.
 */
package org.galvovel.core.activity;

import org.galvovel.core.api.JsonResponseListener;
import org.galvovel.core.model.Ticket;
import org.json.JSONArray;
import org.json.JSONObject;

/** Fills the ticket list from the server's answer. */
class TicketListCallback extends JsonResponseListener {
	private final TicketActivity activity;

	TicketListCallback(TicketActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onSuccess(JSONObject json) {
		// Cleared first so a reload replaces the list rather than adding to it; a missing array
		// leaves the list empty.
		activity.ticketAdapter.tickets.clear();
		JSONArray list = json.optJSONArray("tickets");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			Ticket ticket = new Ticket();
			ticket.id = item.optInt("id");
			ticket.content = item.optString("content");
			// A JSON null answer becomes an empty string rather than the text that optString would
			// give for it.
			ticket.answer = item.isNull("answer") ? "" : item.optString("answer");
			ticket.read = item.optBoolean("read");
			activity.ticketAdapter.tickets.add(ticket);
		}
		activity.ticketAdapter.notifyDataSetChanged();
		TicketActivity.showTicketList(activity);
	}

	@Override
	protected void onError(String message) {
		if (activity.ticketAdapter.tickets.isEmpty()) {
			TicketActivity.showRetry(activity);
		} else {
			TicketActivity.showRetryWithList(activity);
		}
	}
}
