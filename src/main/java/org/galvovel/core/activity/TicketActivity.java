/*
 * Support ticket screen. onCreate wires the views and calls loadTickets, which sends
 * /api/ticket/listTicket.json with the stored user's credentials, alias and channel.
 * TicketListCallback receives the reply, and the static show helpers pick which of the progress
 * bar, retry text, list and new-ticket button are visible. The questions menu item opens a dialog
 * whose send button goes to SendClickListener with the content field. readLogText returns the tail
 * of the log file named by CharonVpnService.
 */
package org.galvovel.core.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bornehltd.keyvpn.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.galvovel.core.api.ApiClient;
import org.galvovel.core.api.RequestBuilder;
import org.galvovel.core.api.ResponseListener;
import org.galvovel.core.activity.adapter.TicketListAdapter;
import org.galvovel.core.util.DeviceInfo;
import org.galvovel.core.logic.CharonVpnService;
import org.galvovel.core.model.AppSettings;
import org.galvovel.core.model.Ticket;
import org.galvovel.core.model.UserVo;

public class TicketActivity extends BaseActivity {

	ListView ticketList;
	Button newTicketButton;
	ProgressBar loadingBar;
	TextView retryText;
	TicketListAdapter ticketAdapter;

	AppSettings config;

	Dialog dialog;

	/**
	 * Swaps the dialog's form for its spinner and turns off cancelling, so neither the back key
	 * nor an outside touch closes it. A null dialog is ignored.
	 */
	static void showDialogLoading(Dialog dialog) {
		if (dialog != null) {
			ProgressBar bar = dialog.findViewById(R.id.loading);
			View view = dialog.findViewById(R.id.dialogWrap);

			bar.setVisibility(View.VISIBLE);
			view.setVisibility(View.GONE);

			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * The reverse of showDialogLoading: shows the form and hides the spinner. Back can cancel
	 * again, but outside touches still cannot.
	 */
	static void displayDialog(Dialog dialog) {
		if (dialog != null) {
			dialog.show();

			ProgressBar bar = dialog.findViewById(R.id.loading);
			View view = dialog.findViewById(R.id.dialogWrap);

			bar.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);

			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Any earlier dialog is dismissed first, so only one is open. The field then points to the new
	 * one, which onDestroy dismisses.
	 */
	final void openTicketDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}

		dialog = new Dialog(this);
		dialog.setContentView(R.layout.ticket_open_dialog);
		dialog.setTitle(R.string.ticket_open);

		final EditText content = dialog.findViewById(R.id.editContent);

		content.requestFocus();
		Window window = dialog.getWindow();
		// The visible input state and showSoftInput both ask for the keyboard as the dialog opens,
		// with focus already on the content field.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getSystemService can return null, so the keyboard request is skipped in that case.
		if (imm != null) {
			imm.showSoftInput(content, InputMethodManager.SHOW_IMPLICIT);
		}

		Button send = dialog.findViewById(R.id.btnSend);
		send.setOnClickListener(new SendClickListener(this, content));
		dialog.show();
		displayDialog(dialog);
	}

	/**
	 * TicketCreateCallback is built once per activity and holds a reference to it.
	 */
	ResponseListener createCallback = new TicketCreateCallback(this);

	/**
	 * Keeps a window of the most recent 500 lines while reading, then returns the last 250 joined
	 * with newlines. A missing file or any error gives an empty string.
	 */
	final String readLogText() {
		try {
			final String logPath = CharonVpnService.getLogFile(this);
			File logFile = new File(logPath);
			if (logFile.exists()) {
				List<String> lines = new ArrayList<String>(500);
				BufferedReader reader = new BufferedReader(new FileReader(logFile));
				String line = null;
				while ((line = reader.readLine()) != null) {
					lines.add(line);
					if (lines.size() > 500) {
						lines.remove(0);
					}
				}

				reader.close();

				// Collect lines
				List<String> logLines;
				if (lines.size() > 250) {
					logLines = lines.subList(lines.size() - 250, lines.size());
				} else {
					logLines = lines;
				}

				StringBuilder buff = new StringBuilder();
				for (String temp : logLines) {
					// Every line, the last one included, ends with a newline.
					buff.append(temp).append("\n");
				}

				return buff.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	private ResponseListener listCallback = new TicketListCallback(this);

	/**
	 * load ticket list
	 */
	final void loadTickets() {
		// While the request is out, only the progress bar is visible.
		loadingBar.setVisibility(View.VISIBLE);
		retryText.setVisibility(View.GONE);
		ticketList.setVisibility(View.GONE);
		newTicketButton.setVisibility(View.GONE);

		// A stored user must exist here, because its fields are read directly.
		UserVo user = config.getUser();

		RequestBuilder rb = new RequestBuilder();
		rb.host = config.getServers();
		rb.path = "/api/ticket/listTicket.json";
		rb.add("username", user.username);
		rb.add("password", user.password);
		rb.add("platform", "a");
		rb.add("channel", DeviceInfo.getChannel(this));
		rb.add("alias", DeviceInfo.getAlias(this));

		ApiClient.send(rb, listCallback);
	}

	/**
	 * List only: progress bar, retry text and new-ticket button are hidden.
	 */
	static void showTicketList(TicketActivity activity) {
		activity.loadingBar.setVisibility(View.GONE);
		activity.retryText.setVisibility(View.GONE);
		activity.ticketList.setVisibility(View.VISIBLE);
		activity.newTicketButton.setVisibility(View.GONE);
	}

	/**
	 * Retry text shown above the list that is still visible.
	 */
	static void showRetryWithList(TicketActivity activity) {
		activity.loadingBar.setVisibility(View.GONE);
		activity.retryText.setVisibility(View.VISIBLE);
		activity.ticketList.setVisibility(View.VISIBLE);
		activity.newTicketButton.setVisibility(View.GONE);
	}

	/**
	 * Retry text alone, with the list hidden. All three show helpers keep the new-ticket button
	 * hidden.
	 */
	static void showRetry(TicketActivity activity) {
		activity.loadingBar.setVisibility(View.GONE);
		activity.retryText.setVisibility(View.VISIBLE);
		activity.ticketList.setVisibility(View.GONE);
		activity.newTicketButton.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Needs request code 2003 and a non-zero ticketId, since 0 is the default for a missing
		// extra. For example, ticketId 42 marks ticket 42 read, and notifyDataSetChanged redraws
		// the list.
		if (requestCode == 2003 && resultCode == RESULT_OK && data != null && data.getIntExtra("ticketId", 0) != 0) {
			int ticketId = data.getIntExtra("ticketId", 0);
			for (Ticket ticket : ticketAdapter.tickets) {
				if (ticket.id == ticketId) {
					ticket.read = true;
				}
			}
			ticketAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket);

		// enable upper back button
		android.support.v7.app.a actionBar = c().a();
		if (actionBar != null)
			actionBar.a(true);

		config = AppSettings.getInstance(this);

		loadingBar = findViewById(R.id.loading);
		retryText = findViewById(R.id.textRetry);
		ticketList = findViewById(R.id.listTicket);
		newTicketButton = findViewById(R.id.btnNewTicket);

		// Both listeners are given this activity.
		newTicketButton.setOnClickListener(new NewTicketClickListener(this));

		ticketList.setOnItemClickListener(new TicketItemClickListener(this));

		ticketAdapter = new TicketListAdapter(this);
		ticketList.setAdapter(ticketAdapter);

		loadTickets();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_ticket, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The ticket dialog is dismissed here so it does not outlive the activity.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			ret = true;
			break;
		// The questions menu item opens the new-ticket dialog instead of going to another screen.
		case R.id.questions:
			this.openTicketDialog();
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}
}
