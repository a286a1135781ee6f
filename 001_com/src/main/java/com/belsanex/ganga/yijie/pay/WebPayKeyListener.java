package com.belsanex.ganga.yijie.pay;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

final class WebPayKeyListener implements DialogInterface.OnKeyListener {

	private WebPayController dialog;

	WebPayKeyListener(WebPayController dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean onKey(DialogInterface d, int keyCode, KeyEvent e) {
		WebPayLog.log("Webpay onKey keyCode="+keyCode);
		if (keyCode == 4) {
			switch(e.getAction()) {
				case KeyEvent.ACTION_DOWN:
					if(dialog.loadingVisible) {
						dialog.setLoading(false);
					}
					if(dialog.webView.getVisibility() == View.VISIBLE) {
						if(dialog.webView.canGoBack() && !dialog.paymentDone) {
							dialog.webView.goBack();
						} else {
							dialog.dialog.dismiss();
							dialog.dialog = null;
							dialog.finishWithCode(5);
						}
					} else {
						dialog.dialog.dismiss();
						dialog.dialog = null;
						dialog.finishWithCode(5);
					}
					break;
				case KeyEvent.ACTION_MULTIPLE:
					break;
				case KeyEvent.ACTION_UP:
					break;
			}
		}
		return true;
	}

}
