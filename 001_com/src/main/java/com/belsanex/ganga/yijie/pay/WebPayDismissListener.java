/*
 * When the web pay dialog is dismissed, sets the activity's orientation to the controller's
 * originalOrientation and then calls WebPayController.release on the controller.
 */
package com.belsanex.ganga.yijie.pay;

import android.app.Activity;
import android.content.DialogInterface;

final class WebPayDismissListener implements DialogInterface.OnDismissListener {

	private WebPayController controller;
	private final Activity activity;

	WebPayDismissListener(WebPayController controller, Activity activity) {
		this.controller = controller;
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface d) {
		activity.setRequestedOrientation(controller.originalOrientation);
		WebPayController.release(controller);
	}

}
