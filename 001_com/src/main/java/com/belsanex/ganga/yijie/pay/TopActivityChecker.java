package com.belsanex.ganga.yijie.pay;

import com.belsanex.ganga.base.YJLooper;

final class TopActivityChecker
	implements Runnable
{

	TopActivityChecker(WebPayController webpaycontroller)
	{
		controller = webpaycontroller;
	}

	// Polls every second until the expected activity is on top, then queries the order
	public final void run()
	{
		WebPayLog.log((new StringBuilder("Webpay checkLoop topactivity=")).append(WebPayController.getTopActivityName(controller)).toString());
		if(!controller.expectedActivity.equals(WebPayController.getTopActivityName(controller)))
			YJLooper.instance().invoke(controller.checkLoop, 1000L);
		else
			controller.webView.post(new QueryOrderTask(this));
	}

	final WebPayController controller;
}
