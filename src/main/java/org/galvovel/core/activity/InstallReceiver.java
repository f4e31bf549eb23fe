/*
 * Handles an install referrer broadcast. It reads the utm_source parameter from the referrer
 * string and saves it as the campaign in AppSettings. Afterwards it always passes the same intent
 * on to the analytics CampaignTrackingReceiver.
 */
package org.galvovel.core.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

import org.galvovel.core.model.AppSettings;

public class InstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any parse or save failure is only logged, so the forwarding below still runs.
		try {
			String referrer = intent.getStringExtra("referrer");
			if (referrer != null && referrer.length() > 0) {
				Uri uri = Uri.parse(referrer);
				String campaign = uri.getQueryParameter("utm_source");
				if (campaign != null && campaign.length() > 0) {
					AppSettings config = AppSettings.getInstance(context);
					config.saveCampaign(campaign);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
		receiver.onReceive(context, intent);
	}
}
