/*
 * Cancel button of the share prompt; it inherits dismissing the dialog from RateCancelListener.
 */
package org.galvovel.core.activity;

class ShareCancelListener extends RateCancelListener {
	ShareCancelListener(MainActivity activity) {
		super(activity);
	}
}
