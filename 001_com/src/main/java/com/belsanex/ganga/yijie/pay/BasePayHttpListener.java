/*
 * Gives ConnectionHandler implementations empty defaults, so a subclass overrides only the hooks
 * it needs. It also holds twelve public string constants, PARAM_A to PARAM_L, each built once by
 * IUtils.bytesToString when the class loads.
 */
package com.belsanex.ganga.yijie.pay;

import com.belsanex.ganga.base.IUtils;
import com.yj.cn.of.pg.download.http.ConnectionHandler;

import java.net.HttpURLConnection;
import java.net.URL;

public abstract class BasePayHttpListener implements ConnectionHandler {

	public static final String PARAM_A = IUtils.bytesToString(new byte[] { });
	public static final String PARAM_B = IUtils.bytesToString(new byte[] { });

	static {
		IUtils.bytesToString(new byte[] { });
		IUtils.bytesToString(new byte[] { });
	}

	public static final String PARAM_C = IUtils.bytesToString(new byte[] { });
	public static final String PARAM_D = IUtils.bytesToString(new byte[] { });
	public static final String PARAM_E = IUtils.bytesToString(new byte[] { });
	public static final String PARAM_F = IUtils.bytesToString(new byte[] { });
	public static final String PARAM_G = IUtils.bytesToString(new byte[] { });
	public static final String PARAM_H = IUtils.bytesToString(new byte[] { });
	public static final String PARAM_I = IUtils.bytesToString(new byte[] { });
	public static final String PARAM_J = IUtils.bytesToString(new byte[] { });
	public static final String PARAM_K = IUtils.bytesToString(new byte[] { });
	public static final String PARAM_L = IUtils.bytesToString(new byte[] { });

	/**
	 * No-op default; a subclass overrides it to set up the connection for the given PayRequest and
	 * URL.
	 */
	@Override
	public void configure(HttpURLConnection conn, PayRequest req, URL url) {
	}

	/**
	 * No-op default; a subclass overrides it to consume the response from the connection.
	 */
	@Override
	public void readResponse(HttpURLConnection conn) {
	}

}
