// Stand-in for the Play billing helper: always answers unpaid.
package com.android.vending.billing;

import android.app.Activity;

public class Billing {
	public static boolean purchase(Activity activity, String sku) { return false; }
}
