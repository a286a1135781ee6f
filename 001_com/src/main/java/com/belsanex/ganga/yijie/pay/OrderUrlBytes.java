package com.belsanex.ganga.yijie.pay;

/** The order server's address, a setting: empty until a build or a run sets it. */
public final class OrderUrlBytes {

	public static byte[] data = new byte[] {};
}
