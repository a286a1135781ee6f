/*
 * Finishes the given UnionPayActivity whenever the dialog is dismissed, whatever caused the
 * dismissal.
 */
package com.belsanex.ganga.yijie.pay;

import android.content.DialogInterface;

final class FinishOnDismissListener implements DialogInterface.OnDismissListener {

	private UnionPayActivity activity;

	FinishOnDismissListener(UnionPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		activity.finish();
	}

}
