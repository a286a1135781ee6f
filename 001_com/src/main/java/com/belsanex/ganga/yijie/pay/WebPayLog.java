/*
 * Writes the web payment's debug messages to the Android log under the tag webpay.
 */
package com.belsanex.ganga.yijie.pay;

import android.util.Log;

final class WebPayLog {

	static void log(String msg) {
		Log.d("webpay", msg);
	}
}
