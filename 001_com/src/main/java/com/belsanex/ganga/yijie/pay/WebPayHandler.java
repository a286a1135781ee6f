/*
 * Turns the code sent by finishWithCode into a pay listener callback. Code 2 reports success, 5
 * reports cancellation, and any other code reports failure as 6. Nothing is reported when the
 * listener is null.
 */
package com.belsanex.ganga.yijie.pay;

import android.os.Handler;
import android.os.Message;

final class WebPayHandler extends Handler
{

	WebPayHandler(WebPayController controller)
	{
		super();
		this.controller = controller;
	}

	public final void handleMessage(Message message)
	{
		if(message.what == 2)
		{
			if(controller.payListener != null)
				controller.payListener.onCallBack(2, "支付成功");
		}else if(message.what == 5)
		{
			if(controller.payListener != null)
				controller.payListener.onCallBack(5, "支付取消");
		}else if(controller.payListener != null)
			controller.payListener.onCallBack(6, "支付失败");
	}

	private WebPayController controller;
}
