/*
 * A Runnable that loads the pay page into the given WebView. The URL comes from the controller's
 * buildUrl, using the app id parsed by PayUtils.toLong, pay mode 0 and the controller's order
 * fields. WebPayController.show posts it with runOnUiThread.
 */
package com.belsanex.ganga.yijie.pay;

import android.webkit.WebView;

import com.belsanex.ganga.base.IUtils;

final class LoadUrlTask
	implements Runnable
{

	LoadUrlTask(WebPayController controller, WebView webView)
	{
		this.controller = controller;
		this.webView = webView;
	}

	public final void run()
	{
		WebPayLog.log("url = " + controller.buildUrl(PayUtils.toLong(IUtils.getAppId(controller.context)), 0, controller.payType, controller.productName, controller.amount, controller.startTime, controller.extraData));
		webView.loadUrl(controller.buildUrl(PayUtils.toLong(IUtils.getAppId(controller.context)), 0, controller.payType, controller.productName, controller.amount, controller.startTime, controller.extraData));
	}

	private WebPayController controller;
	private final WebView webView;
}
