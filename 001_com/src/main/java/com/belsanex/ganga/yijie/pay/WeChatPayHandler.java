/*
 * Receives the WeChat plugin's pay result and reports it to the registered pay listener. Error
 * code 0 becomes code 2 and any other code becomes code 6, each with the plugin's error text.
 */
package com.belsanex.ganga.yijie.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class WeChatPayHandler extends Handler {

	@Override
	public final void handleMessage(Message msg) {
		// Any exception while reading the bundle or calling the listener is caught and printed, so
		// it does not propagate out of handleMessage.
		try {
			// Only messages with what = 15 and a Bundle payload are handled; others are dropped.
			if (msg.what == 15 && msg.obj instanceof Bundle) {
	            Bundle bundle = (Bundle)msg.obj;

	            int responseErrorCode = bundle.getInt("_plugin_baseresp_errcode");
	            String responseErrorMessage = bundle.getString("_plugin_baseresp_errstr");
	            bundle.getString("_wxapi_payresp_prepayid");

	            Log.e("", "WXpay: handler: errcode:" + responseErrorCode + " errStr=" + responseErrorMessage);

	            if (responseErrorCode == 0) {
	            	if (PayCallbackHolder.getInstance().getListener() != null) {
		                PayCallbackHolder.getInstance().getListener().onCallBack(2,
		                		responseErrorMessage);
		            }
	            } else {
	            	if (PayCallbackHolder.getInstance().getListener() != null) {
		                PayCallbackHolder.getInstance().getListener().onCallBack(6,
		                		responseErrorMessage);
		            }
	            }
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
