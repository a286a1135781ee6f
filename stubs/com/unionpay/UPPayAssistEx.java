/*
 * Stand-in for UnionPay's plug-in launcher (com.unionpay), a payment service not rebuilt here.
 * startPay answers -1 (not installed) unless the plug-in's package is on the device; the payment
 * itself is the stand-in PayActivity, which answers unpaid.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public class UPPayAssistEx {
	public static final String PLUGIN_PACKAGE = "com.unionpay.uppay";

	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		try {
			activity.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
		startPayByJAR(activity, com.unionpay.uppay.PayActivity.class, spId, sysProvider, tn, mode);
		return 0;
	}

	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		System.out.println("UPPayAssistEx.startPay tn=" + tn + " mode=" + mode);
		activity.startActivityForResult(new Intent(activity, payActivity).putExtra("tn", tn).putExtra("mode", mode), 10);
	}
}
