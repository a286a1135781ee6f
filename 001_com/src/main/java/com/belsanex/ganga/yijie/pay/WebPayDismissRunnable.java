/*
 * Runnable that calls show on the svc of the given APaymentJSAPI when run.
 */
package com.belsanex.ganga.yijie.pay;

import com.belsanex.ganga.channel.webpay.APaymentJSAPI;

public final class WebPayDismissRunnable implements Runnable {

	private APaymentJSAPI jsapi;

	public WebPayDismissRunnable(APaymentJSAPI jsapi) {
		this.jsapi = jsapi;
	}

	@Override
	public final void run() {
		jsapi.svc.show();
	}

}
