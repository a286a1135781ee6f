package com.belsanex.ganga.yijie.pay;

import android.app.Activity;
import android.content.DialogInterface;

final class WebPayDismissListener implements DialogInterface.OnDismissListener {

	private WebPayController dialog;
	private final Activity activity;

	WebPayDismissListener(WebPayController dialog, Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface d) {
		activity.setRequestedOrientation(dialog.originalOrientation);
		WebPayController.release(dialog);
	}

}
