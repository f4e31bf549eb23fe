/*
 * When run from the UI handler, redraws the location list from its current data.
 */
package org.galvovel.core.activity;

class SpeedUpdateRunnable implements Runnable {
	private final LocationActivity activity;

	SpeedUpdateRunnable(LocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.adapter.notifyDataSetChanged();
	}
}
