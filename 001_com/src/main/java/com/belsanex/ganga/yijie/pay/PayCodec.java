package com.belsanex.ganga.yijie.pay;

import android.util.Base64;

/** Bytes as text that can stand in a URL path, and back. */
public final class PayCodec {

	private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, FLAGS);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, FLAGS);
	}
}
