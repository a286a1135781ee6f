/*
 * Copies an HTTP answer's body into a given stream in 4096-byte chunks, with no byte limit and no
 * progress listener; configure leaves the connection unchanged.
 */
package com.yj.cn.of.pg.download.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.belsanex.ganga.yijie.pay.PayRequest;

/** Writes the answer into a stream, and closes the stream after when it owns it. */
public class StreamDownloader implements ConnectionHandler {

	private final OutputStream out;
	private final boolean ownsStream;

	public StreamDownloader(OutputStream out, boolean ownsStream) {
		this.out = out;
		this.ownsStream = ownsStream;
	}

	@Override
	public void configure(HttpURLConnection httpURLConnection, PayRequest request, URL url) {
	}

	@Override
	public void readResponse(HttpURLConnection httpURLConnection) throws IOException {
		InputStream in = httpURLConnection.getInputStream();
		try {
			StreamUtils.copy(in, -1L, out, 4096, null);
		} finally {
			// This finally block runs even when the copy throws, so the input is closed and the
			// output is closed or flushed on failure too.
			in.close();
			if (ownsStream) {
				out.close();
			} else {
				out.flush();
			}
		}
	}
}
