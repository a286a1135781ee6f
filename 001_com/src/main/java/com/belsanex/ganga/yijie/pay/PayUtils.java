package com.belsanex.ganga.yijie.pay;

import java.io.UnsupportedEncodingException;

final class PayUtils {

	static String bytesToString(byte[] data, int offset, int length) throws UnsupportedEncodingException {
		return new String(data, offset, length, "UTF-8");
	}

	/** UTF-8; null is written as an empty string. */
	static byte[] stringToBytes(String s) throws UnsupportedEncodingException {
		return s == null ? new byte[0] : s.getBytes("UTF-8");
	}

	/** A number's text as a long; other text gives 0. */
	static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}
}
