/*
 * An appending byte buffer that writes big-endian ints, shorts, longs and length-prefixed strings
 * at size. The written bytes run from start to size; toBytes copies that range and writeTo streams
 * it. putShortAt overwrites bytes already written, which lets a caller patch a count after the
 * rest is in place.
 */
package com.belsanex.ganga.yijie.pay;

import com.yj.cn.of.pg.download.http.ByteWriter;

import java.io.IOException;
import java.io.OutputStream;

public final class ProtoOutput implements ByteWriter
{

	public ProtoOutput()
	{
		buffer = null;
		start = 0;
		size = 0;
		capacity = 0;
		bigEndian = true;
		growable = true;
	}

	private void resize(int x)
	{
		byte[] temp = new byte[x];
		if (buffer != null) {
			System.arraycopy(buffer, 0, temp, 0, size);
		}
		buffer = temp;
		capacity = x;
	}

	public final void ensureCapacity(int x)
	{
		// Growth happens only when the next x bytes would pass capacity. A zero or negative
		// request never allocates.
		if (!growable || (x <= 0) || (buffer != null && (size + x) <= capacity)) {
			return;
		}

		// The first allocation starts from 1024 and then doubles, so the first 4-byte write
		// allocates 2048 bytes.
		if (capacity == 0) {
			capacity = 1024;
		}

		// Either branch leaves room for the write. When x exceeds capacity, capacity + x + x/2 is
		// more than size + x; otherwise size + x is at most twice capacity. Example: capacity 2048
		// and a 3000-byte write give 6548.
		if (x > capacity) {
			resize(capacity + x + (x / 2));
		} else {
			resize(capacity * 2);
		}
	}

	public final void writeBytesRange(byte[] data, int offset, int length)
	{
		ensureCapacity(length);
		System.arraycopy(data, offset, buffer, size, length);
		size += length;
	}

	public final void writeBytes(byte[] data)
	{
		writeBytesRange(data, 0, data.length);
	}

	public final void writeInt(int i)
	{
		ensureCapacity(4);

		if (bigEndian) {
			buffer[size + 0] = (byte) (i >> 24);
			buffer[size + 1] = (byte) (i >> 16);
			buffer[size + 2] = (byte) (i >> 8);
			buffer[size + 3] = (byte) i;
		} else {
			buffer[size + 3] = (byte) (i >> 24);
			buffer[size + 2] = (byte) (i >> 16);
			buffer[size + 1] = (byte) (i >> 8);
			buffer[size + 0] = (byte) i;
		}

		size += 4;
	}

	public final void putShortAt(int value, int offset)
	{
		// This neither checks capacity nor changes size, so offset + 2 must not exceed the bytes
		// already written.
		if (bigEndian) {
			buffer[start + offset] = (byte) (value >> 8);
			buffer[1 + (start + offset)] = (byte) value;
		} else {

			buffer[1 + (start + offset)] = (byte) (value >> 8);
			buffer[start + offset] = (byte) value;
		}
	}

	public final void writeShort(int i)
	{
		ensureCapacity(2);

		if (bigEndian) {
			buffer[size] = (byte) (i >> 8);
			buffer[size + 1] = (byte) i;
		} else {
			buffer[size + 1] = (byte) (i >> 8);
			buffer[size] = (byte) i;
		}

		size += 2;
	}

	public final void writeByte(int i)
	{
		ensureCapacity(1);

		buffer[size] = (byte) i;

		size += 1;
	}

	public final void writeLong(long l)
	{
		if (bigEndian) {
			writeInt((int) (l >> 32));
			writeInt((int) l);
		} else {
			writeInt((int) l);
			writeInt((int) (l >> 32));
		}
	}

	public final byte[] toBytes()
	{
		byte[] arByte = new byte[size - start];
		if (buffer != null) {
			System.arraycopy(buffer, start, arByte, 0, size - start);
		}

		return arByte;
	}

	public final void writeString(String s, int i)
	{
		byte[] abyte0;
		try {
			abyte0 = PayUtils.stringToBytes(s);
		} catch (Exception exception) {
			// If PayUtils cannot encode the string, the platform default charset is used instead.
			abyte0 = s.getBytes();
		}

		int nLen = abyte0.length;
		// Widths other than 1, 2 or 4 write no prefix. The prefix keeps only its low bits, so a
		// 300-byte string with width 1 records 44.
		switch (i) {
			case 1:
				writeByte(nLen);
				break;
			case 2:
				writeShort(nLen);
				break;
			case 4:
				writeInt(nLen);
				break;
			default:
				break;
		}

		writeBytes(abyte0);
	}

	public final void writeTo(OutputStream out) throws IOException
	{
		if (buffer != null) {
			out.write(buffer, start, size - start);
		}
	}

	public final int size()
	{
		return size - start;
	}

	public byte buffer[];
	public int start;
	public int size;
	private int capacity;
	private boolean bigEndian;
	private boolean growable;
}
