/*
 * Holds one request's target servers, path and form fields; add keeps insertion order and stores a
 * null value as "".
 */
package org.galvovel.core.api;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestBuilder {
	/** The "host:port" servers, tried in turn. */
	public List host;
	public String path;
	public final Map<String, String> params = new LinkedHashMap<String, String>();

	public void add(String name, String value) {
		params.put(name, value == null ? "" : value);
	}
}
