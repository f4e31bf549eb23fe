/*
 * Shows support tickets as two-line rows: the ticket text, and under it the reply when there is
 * one. The owner fills the public tickets list directly and the adapter reads it on each call, so
 * changes appear once the list view refreshes.
 */
package org.galvovel.core.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.galvovel.core.model.Ticket;

/** Ticket rows: the content (bold while an answer is unread), the answer below it. */
public class TicketListAdapter extends BaseAdapter {
	public List<Ticket> tickets = new ArrayList<Ticket>();
	private final Context context;

	public TicketListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return tickets.size();
	}

	@Override
	public Object getItem(int position) {
		return tickets.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the tickets themselves, so a row keeps its id when positions shift.
		return tickets.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.VERTICAL);
			row.setPadding(24, 16, 24, 16);
			row.addView(new TextView(context));
			row.addView(new TextView(context));
		}
		Ticket ticket = tickets.get(position);
		// Null and "" both count as unanswered: the content stays in normal weight and the reply
		// line is hidden.
		boolean answered = ticket.answer != null && ticket.answer.length() > 0;
		TextView content = (TextView) row.getChildAt(0);
		TextView answer = (TextView) row.getChildAt(1);
		content.setText(ticket.content);
		// Weight and visibility are set on every bind because rows are reused; a row that was bold
		// for an unread reply must be reset for the next ticket.
		content.setTypeface(null, answered && !ticket.read ? Typeface.BOLD : Typeface.NORMAL);
		answer.setText(answered ? ticket.answer : "");
		answer.setVisibility(answered ? View.VISIBLE : View.GONE);
		return row;
	}
}
