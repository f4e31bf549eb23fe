/*
 * Reads the whole answer body as UTF-8 JSON on the worker thread, then posts the result to the
 * main looper: onSuccess for code 0, onError with the server message otherwise. Transport failures
 * reach onError the same way.
 */
package org.galvovel.core.api;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Parses the answer and calls onSuccess or onError on the UI thread. */
public abstract class JsonResponseListener implements ResponseListener {
	protected abstract void onSuccess(JSONObject json);

	protected abstract void onError(String message);

	@Override
	public void onResponse(RequestBuilder request, InputStream body) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = body.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		JSONObject json = new JSONObject(out.toString("UTF-8"));
		// A missing "code" throws JSONException, which ApiClient turns into onFailure; a non-zero
		// code sends the "message" field, or "" when that field is absent.
		if (json.getInt("code") != 0) {
			post(null, json.optString("message"));
		} else {
			post(json, null);
		}
	}

	@Override
	public void onFailure(RequestBuilder request, Exception error) {
		// Falls back to toString when the exception has no message, so onError gets text here even
		// then.
		post(null, error.getMessage() != null ? error.getMessage() : error.toString());
	}

	private void post(JSONObject json, String message) {
		new Handler(Looper.getMainLooper()).post(new Delivery(json, message));
	}

	private class Delivery implements Runnable {
		private final JSONObject json;
		private final String message;

		Delivery(JSONObject json, String message) {
			this.json = json;
			this.message = message;
		}

		@Override
		public void run() {
			// A null json marks an error delivery.
			if (json != null) {
				onSuccess(json);
			} else {
				onError(message);
			}
		}
	}
}
