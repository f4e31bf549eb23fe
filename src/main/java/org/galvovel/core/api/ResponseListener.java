package org.galvovel.core.api;

import java.io.InputStream;

/** Both callbacks run on the worker thread. */
public interface ResponseListener {
	void onResponse(RequestBuilder request, InputStream body) throws Exception;

	void onFailure(RequestBuilder request, Exception error);
}
