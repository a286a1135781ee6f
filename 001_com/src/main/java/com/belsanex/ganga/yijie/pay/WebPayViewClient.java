/*
 * A WebView client that makes the WebPayController show its loading mark when a page starts
 * loading and hide it when the page has finished.
 */
package com.belsanex.ganga.yijie.pay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the loading mark while a pay page loads. */
final class WebPayViewClient extends WebViewClient {

	private WebPayController controller;

	WebPayViewClient(WebPayController controller, Activity activity) {
		this.controller = controller;
	}

	/**
	 * WebViewClient callbacks come on the UI thread, so setLoading is called directly here, while
	 * the script bridge has to post its calls there.
	 */
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		controller.setLoading(true);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		controller.setLoading(false);
	}
}
