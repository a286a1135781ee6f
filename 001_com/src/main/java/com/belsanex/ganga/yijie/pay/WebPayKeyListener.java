/*
 * Handles key presses on the web pay dialog. A back key down hides the loading view, then
 * navigates the WebView back when it can. When it cannot go back, the payment is done or the view
 * is hidden, it dismisses the dialog and finishes with code 5.
 */
package com.belsanex.ganga.yijie.pay;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

final class WebPayKeyListener implements DialogInterface.OnKeyListener {

	private WebPayController controller;

	WebPayKeyListener(WebPayController controller) {
		this.controller = controller;
	}

	@Override
	public final boolean onKey(DialogInterface d, int keyCode, KeyEvent e) {
		WebPayLog.log("Webpay onKey keyCode="+keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			switch(e.getAction()) {
				case KeyEvent.ACTION_DOWN:
					if(controller.loadingVisible) {
						controller.setLoading(false);
					}
					if(controller.webView.getVisibility() == View.VISIBLE) {
						if(controller.webView.canGoBack() && !controller.paymentDone) {
							controller.webView.goBack();
						} else {
							controller.dialog.dismiss();
							controller.dialog = null;
							controller.finishWithCode(5);
						}
					} else {
						controller.dialog.dismiss();
						controller.dialog = null;
						controller.finishWithCode(5);
					}
					break;
				case KeyEvent.ACTION_MULTIPLE:
					break;
				case KeyEvent.ACTION_UP:
					break;
			}
		}
		// Returning true consumes every key, including non-back keys and back releases.
		return true;
	}

}
