/*
 * Stand-in for Alipay's pay client (com.alipay.sdk.app), a payment service not rebuilt here. It
 * pays nothing: every order is answered as cancelled, in Alipay's result form. The last order is
 * kept in lastOrderInfo.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		System.out.println("PayTask.pay " + orderInfo);
		lastOrderInfo = orderInfo;
		return "resultStatus={6001};memo={unpaid};result={}";
	}
}
