/*
 * Downloads an HTTP answer into a file by handing a new FileOutputStream to a StreamDownloader;
 * configure adds nothing to the connection.
 */
package com.yj.cn.of.pg.download.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import com.belsanex.ganga.yijie.pay.PayRequest;

/** Saves the answer into a file, replacing what it held. */
public class FileDownloader implements ConnectionHandler {

	private final File file;

	public FileDownloader(File file) {
		this.file = file;
	}

	@Override
	public void configure(HttpURLConnection httpURLConnection, PayRequest request, URL url) {
	}

	@Override
	public void readResponse(HttpURLConnection httpURLConnection) throws IOException {
		// Passing true makes the file stream close after the copy, even when the copy fails.
		new StreamDownloader(new FileOutputStream(file), true).readResponse(httpURLConnection);
	}
}
