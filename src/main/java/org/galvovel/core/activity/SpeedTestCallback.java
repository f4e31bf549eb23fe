/*
 * Matches each speed test answer to its location by the request's id parameter and passes the body
 * to LocationActivity.testSpeed. A failed test sets that location's speed to 0 and refreshes the
 * list on the UI handler.
 */
package org.galvovel.core.activity;

import java.io.InputStream;

import org.galvovel.core.api.RequestBuilder;
import org.galvovel.core.api.ResponseListener;
import org.galvovel.core.model.LocationItem;

class SpeedTestCallback implements ResponseListener {
	private final LocationActivity activity;

	SpeedTestCallback(LocationActivity activity) {
		this.activity = activity;
	}

	private LocationItem find(RequestBuilder request) {
		String id = request.params.get("id");
		// Scans while holding the servers list's lock; an id that matches no item gives null, and
		// the response is ignored.
		synchronized (activity.servers) {
			for (LocationItem item : activity.servers) {
				if (item.id != null && item.id.equals(id)) {
					return item;
				}
			}
		}
		return null;
	}

	@Override
	public void onResponse(RequestBuilder request, InputStream body) throws Exception {
		LocationItem item = find(request);
		if (item != null) {
			LocationActivity.testSpeed(activity, body, item);
		}
	}

	@Override
	public void onFailure(RequestBuilder request, Exception error) {
		LocationItem item = find(request);
		if (item != null) {
			item.speed = 0;
			activity.uiHandler.post(new SpeedUpdateRunnable(activity));
		}
	}
}
