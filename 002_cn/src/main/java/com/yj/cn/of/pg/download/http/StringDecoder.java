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
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (ni.isUp() && !ni.isLoopback()) {
					return ni.getName();
				}
			}
		} catch (SocketException e) {
		}
		return null;
	}

	/** Whether any network interface is up, loopback included. */
	public static boolean isNetworkConnected() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (ni.isUp()) {
					return true;
				}
			}
		} catch (SocketException e) {
		}
		return false;
	}
}
