/*
 * Adapts a ByteWriter to OutputStream. Each write, single byte or range, goes to writeBytesRange,
 * so the writer's own rules apply to it.
 */
package com.yj.cn.of.pg.download.http;

import java.io.OutputStream;

public class ByteWriterOutputStream extends OutputStream {

	private final ByteWriter writer;

	public ByteWriterOutputStream(ByteWriter writer) {
		this.writer = writer;
	}

	@Override
	public void write(int b) {
		writer.writeBytesRange(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] data, int offset, int length) {
		writer.writeBytesRange(data, offset, length);
	}
}
