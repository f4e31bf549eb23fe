/*
 * Cancel button of the smart route prompt; it only dismisses the dialog.
 */
package org.galvovel.core.activity;

class SmartRouteCancelListener extends RateCancelListener {
	SmartRouteCancelListener(MainActivity activity) {
		super(activity);
	}
}
