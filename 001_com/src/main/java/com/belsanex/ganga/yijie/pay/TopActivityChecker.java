package com.belsanex.ganga.yijie.pay;

import com.belsanex.ganga.base.YJLooper;

final class TopActivityChecker
	implements Runnable
{

	TopActivityChecker(WebPayController controller)
	{
		this.controller = controller;
	}

	// Polls every second until the expected activity is on top, then queries the order
	public final void run()
	{
		WebPayLog.log("Webpay checkLoop topactivity=" + WebPayController.getTopActivityName(controller));
		if(!controller.expectedActivity.equals(WebPayController.getTopActivityName(controller)))
			YJLooper.instance().invoke(controller.checkLoop, 1000L);
		else
			controller.webView.post(new QueryOrderTask(this));
	}

	final WebPayController controller;
}
