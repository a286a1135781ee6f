package com.belsanex.ganga.base;

/** Alipay settings: the merchant's PKCS#8 RSA key, base64. Empty until a build or a run sets it. */
public final class APfg {

	public static String RSA_PRIVATE = "";
}
