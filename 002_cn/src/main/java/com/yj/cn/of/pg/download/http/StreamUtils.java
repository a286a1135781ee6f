package com.yj.cn.of.pg.download.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {

	/** Told the number of bytes copied so far. */
	public interface Listener {
		public abstract void onCopied(long total);
	}

	/** Copies until the input ends or max bytes (max < 0: no limit); returns the bytes copied. */
	public static long copy(InputStream in, long max, OutputStream out, int bufSize, Listener listener)
			throws IOException {
		byte[] buf = new byte[bufSize];
		long total = 0;
		while (max < 0 || total < max) {
			int n = in.read(buf, 0, max < 0 ? bufSize : (int) Math.min(bufSize, max - total));
			if (n < 0) {
				break;
			}
			out.write(buf, 0, n);
			total += n;
			if (listener != null) {
				listener.onCopied(total);
			}
		}
		return total;
	}
}
