package com.belsanex.ganga.base;

/**
 * UnionPay settings: server mode (md), merchant id (mi) and the order server's client data (cl).
 * Empty until a build or a run sets them.
 */
public final class UPfg {

	public static String md = "";
	public static String mi = "";
	public static byte[] cl = new byte[] {};
}
