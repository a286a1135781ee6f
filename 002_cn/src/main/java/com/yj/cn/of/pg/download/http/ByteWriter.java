package com.yj.cn.of.pg.download.http;

import java.io.IOException;
import java.io.OutputStream;

/** A growing byte sink that a request can send from or write an answer into. */
public interface ByteWriter {

	public abstract int size();

	public abstract void writeTo(OutputStream out) throws IOException;

	public abstract void writeBytesRange(byte[] data, int offset, int length);
}
