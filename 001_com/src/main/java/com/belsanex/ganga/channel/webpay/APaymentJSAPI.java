package com.belsanex.ganga.channel.webpay;

import android.app.Activity;

import com.belsanex.ganga.base.YJLooper;
import com.belsanex.ganga.yijie.pay.WebPayController;
import com.belsanex.ganga.yijie.pay.WebPayDismissRunnable;
import com.belsanex.ganga.yijie.pay.WebPayResultRunnable;

/** What the pay page's script calls as "sfpapi". Work on the window runs on the UI thread. */
public class APaymentJSAPI {

	public final WebPayController svc;

	public APaymentJSAPI(WebPayController svc) {
		this.svc = svc;
	}

	private void runOnUiThread(Runnable runnable) {
		((Activity) svc.context).runOnUiThread(runnable);
	}

	/** The page's result key: checked, then the payment ends as paid or failed. */
	public void payResult(String key) {
		runOnUiThread(new WebPayResultRunnable(this, key));
	}

	/** Shows the window again. */
	public void showWindow() {
		runOnUiThread(new WebPayDismissRunnable(this));
	}

	public void setLoading(final boolean visible) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				svc.setLoading(visible);
			}
		});
	}

	/** From now on the back key closes the window instead of going back a page. */
	public void paymentDone() {
		svc.paymentDone = true;
	}

	/**
	 * Waits until this activity is on top again (the payment app has closed), then the page's
	 * queryOrder() asks for the result.
	 */
	public void queryOrderOnReturn() {
		svc.expectedActivity = svc.context.getClass().getName();
		YJLooper.instance().invoke(svc.checkLoop, 1000L);
	}
}
