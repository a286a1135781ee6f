package com.belsanex.ganga.channel.webpay;

import android.webkit.JavascriptInterface;

import com.belsanex.ganga.yijie.pay.WebPayController;

/** The script bridge for API 17 and later, where only marked methods are seen by the page. */
public class APaymentJSAPIBeanMR1 extends APaymentJSAPI {

	public APaymentJSAPIBeanMR1(WebPayController svc) {
		super(svc);
	}

	@Override
	@JavascriptInterface
	public void payResult(String key) {
		super.payResult(key);
	}

	@Override
	@JavascriptInterface
	public void showWindow() {
		super.showWindow();
	}

	@Override
	@JavascriptInterface
	public void setLoading(boolean visible) {
		super.setLoading(visible);
	}

	@Override
	@JavascriptInterface
	public void paymentDone() {
		super.paymentDone();
	}

	@Override
	@JavascriptInterface
	public void queryOrderOnReturn() {
		super.queryOrderOnReturn();
	}
}
