/*
 * Starts a purchase of the vip item. On success the locations are reloaded; otherwise a short
 * unpaid notice is shown.
 */
package org.galvovel.core.activity;

import android.view.View;
import android.widget.Toast;

import com.android.vending.billing.Billing;
import com.bornehltd.keyvpn.R;

class PurchaseClick implements View.OnClickListener {
	private final MainActivity activity;

	PurchaseClick(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (Billing.purchase(activity, "vip")) {
			MainActivity.reloadLocations(activity);
		} else {
			Toast.makeText(activity, R.string.purchase_unpaid, Toast.LENGTH_SHORT).show();
		}
	}
}
