/*
 * Stand-in for the WeChat pay plug-in (com.drarelix.agnag.online.wx.api), a payment service not
 * rebuilt here. It pays nothing: the handler gets the plug-in's answer (message 15 with the
 * response bundle) with WeChat's "user cancelled" code, -2.
 */
package com.drarelix.agnag.online.wx.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class WXPluginHelper {
	public static void pay(Activity activity, int count, int amount, String desc, String orderId, Handler handler) {
		System.out.println("WXPluginHelper.pay " + amount + " " + desc + " " + orderId);
		Bundle bundle = new Bundle();
		bundle.putInt("_plugin_baseresp_errcode", -2);
		bundle.putString("_plugin_baseresp_errstr", "unpaid");
		handler.obtainMessage(15, bundle).sendToTarget();
	}
}
