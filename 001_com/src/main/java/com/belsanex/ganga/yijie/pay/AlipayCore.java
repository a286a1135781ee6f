package com.belsanex.ganga.yijie.pay;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/** Alipay: the order text, its RSA signature, and the result handler. */
final class AlipayCore {

	static Context context;

	final Handler handler = new AlipayResultHandler(this);

	/** The order server's "key=value&..." fields in Alipay's form, each value in quotes. */
	final String buildOrderInfo(String orderInfo) {
		StringBuilder sb = new StringBuilder();
		for (String field : orderInfo.split("&")) {
			int eq = field.indexOf('=');
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(field.substring(0, eq + 1)).append('"').append(field.substring(eq + 1)).append('"');
		}
		return sb.toString();
	}

	/** SHA1withRSA signature of content, base64; null when the key is missing or bad. */
	static String signOrder(String content, String privateKey) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/** The value of one "key={value}" item of Alipay's result. */
	static String getValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	static int getResourceId(String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
