/*
 * Turns Alipay result messages into callbacks on the listener held by PayCallbackHolder. A message
 * with what 1 carries a result string of semicolon-separated entries, whose values are pulled out
 * with AlipayCore.getValue. A message with what 0 marks a failed order request and reports code 6,
 * with the message object as text. The listener is looked up and null-checked before each call.
 */
package com.belsanex.ganga.yijie.pay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

final class AlipayResultHandler extends Handler {
	private AlipayCore host;

	AlipayResultHandler(AlipayCore host) {
		this.host = host;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			String result = (String) msg.obj;
			// A null or empty result string produces no callback at all.
			if (!TextUtils.isEmpty(result)) {
				String[] resultParamsArr = result.split(";");
				String resultTemp = "";
				String resultStatusTemp = "";
				String memo = "";

				for (String resultParam : resultParamsArr) {
					if (resultParam.startsWith("resultStatus"))
						resultStatusTemp = AlipayCore.getValue(resultParam,
								"resultStatus");
					if (resultParam.startsWith("result"))
						resultTemp = AlipayCore.getValue(
								resultParam, "result");
					if (resultParam.startsWith("memo"))
						memo = AlipayCore.getValue(
								resultParam, "memo");
				}
				Log.e("ganga", "aplipay result: resultStatus=" + resultStatusTemp
						+ "; result=" + resultTemp + "; memo=" + memo);
				// Only status 9000 reports code 2. Any other status, including an empty one, falls
				// through and reports code 6 with the memo.
				if (TextUtils.equals(resultStatusTemp, "9000")) {// 支付成功
					if (PayCallbackHolder.getInstance().getListener() != null)
						PayCallbackHolder.getInstance().getListener().onCallBack(2, memo);//支付成功
					return;
				}
				if (PayCallbackHolder.getInstance().getListener() != null)
					PayCallbackHolder.getInstance().getListener().onCallBack(6, memo);
			}
		}else if(msg.what == 0){
			Log.e("yijie","支付宝订单请求失败");
			if (PayCallbackHolder.getInstance().getListener() != null)
				PayCallbackHolder.getInstance().getListener().onCallBack(6, (String)msg.obj);
		}
	}
}
