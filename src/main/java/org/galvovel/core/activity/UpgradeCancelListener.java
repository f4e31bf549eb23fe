/*
 * Cancel button of the upgrade prompt; it only dismisses the dialog.
 */
package org.galvovel.core.activity;

class UpgradeCancelListener extends RateCancelListener {
	UpgradeCancelListener(MainActivity activity) {
		super(activity);
	}
}
