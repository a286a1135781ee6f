/*
 * Callback pair used by HttpTask on each attempt: configure prepares the opened connection before
 * it connects, and readResponse consumes a 200 or 206 reply.
 */
package com.yj.cn.of.pg.download.http;

import com.belsanex.ganga.yijie.pay.PayRequest;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public interface ConnectionHandler {

	public abstract void configure(HttpURLConnection httpURLConnection,
			PayRequest requestParams, URL url) throws IOException;

	public abstract void readResponse(HttpURLConnection httpURLConnection)
			throws IOException;
}
