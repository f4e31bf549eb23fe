/*
 * Shows one ticket's content and answer from the intent extras. It sets RESULT_OK with the ticket
 * id at once, so the opener receives the result whichever way the screen is closed.
 */
package org.galvovel.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.bornehltd.keyvpn.R;

/** One ticket: its content and answer; returns its id so the list marks it read. */
public class TicketViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_view);

		android.support.v7.app.a actionBar = c().a();
		if (actionBar != null)
			actionBar.a(true);

		Intent intent = getIntent();
		// A missing id reads as 0.
		int id = intent.getIntExtra("ticketId", 0);
		((TextView) findViewById(R.id.textContent)).setText(intent.getStringExtra("content"));
		((TextView) findViewById(R.id.textAnswer)).setText(intent.getStringExtra("answer"));
		setResult(RESULT_OK, new Intent().putExtra("ticketId", id));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button closes the screen, as Back does.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
