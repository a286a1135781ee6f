/*
 * Writes an error message to the Android log under tag "yijie".
 */
package com.yj.cn.of.pg.download.http;

import android.util.Log;

public final class AppLog {

	public static void logError(String msg) {
		Log.e("yijie", msg);
	}
}
