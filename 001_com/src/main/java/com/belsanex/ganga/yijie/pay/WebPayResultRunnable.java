/*
 * Ends a web payment from a result string. A non-null dialog is dismissed and cleared, then the
 * controller finishes with code 2 when the string is non-null and passes verifyKey, otherwise with
 * code 6.
 */
package com.belsanex.ganga.yijie.pay;

import com.belsanex.ganga.channel.webpay.APaymentJSAPI;

public final class WebPayResultRunnable implements Runnable {

	private APaymentJSAPI jsapi;
	private final String resultCode;

	public WebPayResultRunnable(APaymentJSAPI jsapi, String resultCode) {
		this.jsapi = jsapi;
		this.resultCode = resultCode;
	}

	@Override
	public final void run() {
		if(resultCode != null && jsapi.svc.verifyKey(resultCode)) {
			if(jsapi.svc.dialog != null) {
				jsapi.svc.dialog.dismiss();
				jsapi.svc.dialog = null;
			}
			jsapi.svc.finishWithCode(2);
		} else {
			if(jsapi.svc.dialog != null) {
				jsapi.svc.dialog.dismiss();
				jsapi.svc.dialog = null;
			}
			jsapi.svc.finishWithCode(6);
		}
	}

}
