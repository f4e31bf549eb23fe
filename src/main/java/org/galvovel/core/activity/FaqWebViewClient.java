/*
 * Dismisses the FAQ screen's loading state when the page finishes and also when a request reports
 * an error, so a failed load does not leave the indicator showing.
 */
package org.galvovel.core.activity;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class FaqWebViewClient extends WebViewClient {
	private final FaqActivity activity;

	FaqWebViewClient(FaqActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.dismissLoading();
	}

	@Override
	public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		activity.dismissLoading();
	}
}
