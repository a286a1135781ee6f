package com.yj.cn.of.pg.download.http;

import java.io.IOException;
import java.io.OutputStream;

/** A request body that writes itself; a negative length is unknown. */
public interface StreamBody {

	public abstract long length();

	public abstract void writeTo(OutputStream out) throws IOException;
}
