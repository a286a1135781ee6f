package com.belsanex.ganga.yijie.pay;

import android.content.DialogInterface;

/** The install prompt's "no": the payment is reported as cancelled; the prompt then closes. */
final class InstallCancelListener implements DialogInterface.OnClickListener {

	InstallCancelListener(UnionPayActivity activity) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (PayCallbackHolder.getInstance().getListener() != null) {
			PayCallbackHolder.getInstance().getListener().onCallBack(5, "用户取消了支付");
		}
		dialog.dismiss();
	}
}
