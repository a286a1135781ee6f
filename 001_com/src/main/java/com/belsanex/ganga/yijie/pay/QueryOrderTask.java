/*
 * Calls the page's JavaScript queryOrder() in the controller's WebView. TopActivityChecker posts
 * it once the expected activity is on top, and any failure shows a short toast instead.
 */
package com.belsanex.ganga.yijie.pay;

import android.widget.Toast;

final class QueryOrderTask
	implements Runnable
{

	QueryOrderTask(TopActivityChecker checker)
	{
		this.checker = checker;
	}

	public final void run()
	{
		try{
			WebPayLog.log("Webpay queryOrder");
			checker.controller.webView.loadUrl("javascript:queryOrder()");
		}catch(Throwable throwable)
		{
			Toast.makeText(checker.controller.context, "javascript:queryOrder() fail!", Toast.LENGTH_SHORT).show();
		}
	}

	private TopActivityChecker checker;
}
