package com.yj.cn.of.pg.download.http;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

/** Writes into a buffer from its position on; more than it has room for is an IOException. */
public class ByteBufferOutputStream extends OutputStream {

	private final ByteBuffer buffer;

	public ByteBufferOutputStream(ByteBuffer buffer) {
		this.buffer = buffer;
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	@Override
	public void write(byte[] data, int offset, int length) throws IOException {
		try {
			buffer.put(data, offset, length);
		} catch (BufferOverflowException e) {
			throw new IOException("buffer full");
		}
	}
}
