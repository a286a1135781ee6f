/*
 * Runs one Alipay payment off the UI thread: it gives the signed order string to the Alipay
 * PayTask, then posts the returned result string to the owner's AlipayCore handler with what = 1.
 */
package com.belsanex.ganga.yijie.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

final class AlipayPayTask implements Runnable {

	private AlipayResponder owner;

	/**
	 * Must be an Activity, since run casts it before building the PayTask.
	 */
	private final Context context;
	private final String orderInfo;

    AlipayPayTask(AlipayResponder owner, Context context, String orderInfo) {
		this.owner = owner;
		this.context = context;
		this.orderInfo = orderInfo;
    }

	@Override
	public final void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask((Activity)context);
        // 调用支付接口
        String result = alipay.pay(orderInfo);

        Message m = new Message();
        m.what = 1;
        m.obj = result;
        owner.alipay.handler.sendMessage(m);
	}
}
