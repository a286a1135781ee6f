/*
 * Handles the server reply to an Alipay order request. When the result code is 0, it builds the
 * order content and signs it with the RSA private key. It then URL-encodes the signature, appends
 * sign and sign_type, and starts an AlipayPayTask thread. A null signature or a non-zero code
 * instead posts what = 0 with an empty string to the AlipayCore handler.
 */
package com.belsanex.ganga.yijie.pay;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.belsanex.ganga.base.APfg;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class AlipayResponder implements ResponseCallback {

	final AlipayCore alipay;

	private final Context context;

	AlipayResponder(AlipayCore alipay, Context context) {
		this.alipay = alipay;
		this.context = context;
	}

	@Override
	public final void onResponse(boolean isSuccess, ProtoReader reader,
			String errorMsg) {
		Log.e("ganga", "## aplipay response:" + isSuccess + " notes:" + errorMsg);
		// A failed response posts nothing, so the handler receives no message in that case.
		if (isSuccess) {
			int result = reader.reader.readInt();
			String orderInfo = reader.readString(2);

			if (result == 0) {
				String orderContent = alipay.buildOrderInfo(orderInfo);
				String sign = AlipayCore.signOrder(orderContent, APfg.RSA_PRIVATE);

				if (sign == null) {
					Message m = new Message();
		            m.what = 0;
		            m.obj = "";
		            alipay.handler.sendMessage(m);
				} else {
					try {
						sign = URLEncoder.encode(sign, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					StringBuilder sb = new StringBuilder();
					sb.append(orderContent).append("&sign=\"").append(sign).append("\"&sign_type=\"RSA\"");

					String finalOrder = sb.toString();
					Log.e("ganga", "orderinfo : "+finalOrder);
					new Thread(new AlipayPayTask(this, context, finalOrder)).start();
				}
			} else {
				Message m = new Message();
	            m.what = 0;
	            m.obj = "";
	            alipay.handler.sendMessage(m);
			}
		}
	}

}
