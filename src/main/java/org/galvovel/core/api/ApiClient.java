/*
 * Posts form-encoded requests on a shared thread pool, trying each server of the request in order
 * until one answers HTTP 200. That answer's body goes to the listener's onResponse on the worker
 * thread; if no server answers, onFailure gets the last error. init must run before send, since
 * send uses the executor that init creates.
 */
package org.galvovel.core.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiClient {
	private static ExecutorService executor;

	public static void init() {
		executor = Executors.newCachedThreadPool();
	}

	public static void send(RequestBuilder rb, ResponseListener listener) {
		executor.execute(new Request(rb, listener));
	}

	private static class Request implements Runnable {
		private final RequestBuilder rb;
		private final ResponseListener listener;

		Request(RequestBuilder rb, ResponseListener listener) {
			this.rb = rb;
			this.listener = listener;
		}

		@Override
		public void run() {
			// Reported only when the host list is empty; each failed host replaces it, so the
			// caller sees the last host's error.
			Exception error = new IOException("no server");
			for (Object host : rb.host) {
				HttpURLConnection connection = null;
				InputStream body;
				try {
					// Rebuilt per host; keys and values are URL-encoded in UTF-8 and joined as
					// a=1&b=2 in the map's insertion order.
					StringBuilder form = new StringBuilder();
					for (Map.Entry<String, String> param : rb.params.entrySet()) {
						if (form.length() > 0) {
							form.append('&');
						}
						form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(param.getValue(), "UTF-8"));
					}
					connection = (HttpURLConnection) new URL("http://" + host + rb.path).openConnection();
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(10000);
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					int code = connection.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						error = new IOException("HTTP " + code + " from " + host);
						connection.disconnect();
						// A non-200 status moves on to the next host without reading the body.
						continue;
					}
					body = connection.getInputStream();
				} catch (IOException e) {
					error = e;
					if (connection != null) {
						connection.disconnect();
					}
					continue;
				}
				try {
					// An exception from the listener, such as a JSON parse error, becomes
					// onFailure for this request; once a host has answered 200, no other host is
					// tried.
					listener.onResponse(rb, body);
				} catch (Exception e) {
					listener.onFailure(rb, e);
				} finally {
					try {
						body.close();
					} catch (IOException e) {
					}
					connection.disconnect();
				}
				return;
			}
			listener.onFailure(rb, error);
		}
	}
}
