package com.yj.cn.of.pg.download.http;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public final class StringDecoder {

	public static String decode(byte[] data) {
		return new String(data);
	}

	/** The name of the first network interface that is up and not loopback, or null. */
	public static String getNetworkType() {
		NetworkInterface ni = firstUp(false);
		return ni == null ? null : ni.getName();
	}

	/** Whether any network interface is up, loopback included. */
	public static boolean isNetworkConnected() {
		return firstUp(true) != null;
	}

	private static NetworkInterface firstUp(boolean loopback) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (ni.isUp() && (loopback || !ni.isLoopback())) {
					return ni;
				}
			}
		} catch (SocketException e) {
		}
		return null;
	}
}
