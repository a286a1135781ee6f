package com.belsanex.ganga.channel.webpay;

import android.app.Activity;
import android.app.Dialog;

/** The full-screen window that holds the pay page. */
public class PaymentUIWindow extends Dialog {

	public PaymentUIWindow(Activity activity) {
		super(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
	}
}
