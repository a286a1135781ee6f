/*
 * Reads big-endian values from the bytes between position and limit. A read past limit never
 * throws: it sets the sticky error flag, returns 0 or an empty string and leaves position where it
 * was. Callers can therefore read a whole record and check error once at the end. Strings carry a
 * 1-, 2- or 4-byte length prefix and are decoded by PayUtils.
 */
package com.belsanex.ganga.yijie.pay;

public final class ProtoInput
{

	public ProtoInput(byte abyte0[], int i, int j)
	{
		data = abyte0;
		position = i;
		// limit is an absolute index (offset plus length), not a count.
		limit = j + i;
		error = false;
	}

	public ProtoInput(byte abyte0[])
	{
		this(abyte0, 0, abyte0.length);
	}

	public final int remaining()
	{
		return limit - position;
	}

	public final int readUnsignedByte()
	{
		if (position >= limit) {
			error = true;
			return 0;
		} else {
			position = position + 1;
			return data[-1 + position] & 0xff;
		}
	}

	public final void skip(int i)
	{
		// A negative count moves backwards, but never before index 0 or past limit.
		if (position + i > limit || position + i < 0)
			error = true;
		else
			position = position + i;
	}

	public final int readByte()
	{
		if (position >= limit) {
			error = true;
			return 0;
		} else {
			position = position + 1;
			return data[-1 + position];
		}
	}

	public final long readLong()
	{
		long l = readInt();
		long l1 = readInt();
		return l << 32 | 0xffffffffL & l1;
	}

	public final int readInt()
	{
		int i;
		if (position + 4 > limit) {
			error = true;
			i = 0;
		} else {
			position = position + 4;
			// Only the top byte keeps its sign, so the bytes 80 00 00 01 read as -2147483647.
			i = (data[-4 + position] << 24 | (data[-3 + position] & 0xff) << 16 | (data[-2 + position] & 0xff) << 8) | data[-1 + position] & 0xff;
		}
		return i;
	}

	public final int readShort()
	{
		int i;
		if (position + 2 > limit) {
			error = true;
			i = 0;
		} else {
			position = position + 2;
			// The high byte is sign-extended, so the bytes FF FE give -2. readTypedString's 2-byte
			// length reads the same bytes as 65534.
			i = data[-2 + position] << 8 | data[-1 + position] & 0xff;
		}
		return i;
	}

	private String readRawString(int i, int j)
	{
		String s;
		if (j <= 0)
			s = "";
		else if (i == 0)
		{
			skip(j);
			s = "";
		}else if (position + j > limit) {
			error = true;
			s = "";
		} else {
			try {
				// A cap outside 1..j decodes all j bytes. In either case position then advances by
				// the full j, even when decoding failed.
				if (i <= 0 || i > j) {
					s = PayUtils.bytesToString(data, position, j);
				} else {
					s = PayUtils.bytesToString(data, position, i);
				}
			} catch (Exception e){
				error = true;
				s = "";
			}
			position = position + j;
		}
		return s;
	}

	public final String readTypedString(int i)
	{
		int j;
		switch (i) {
		default:
			error = true;
			return "";
		case 1:
			j = readUnsignedByte();
			return readRawString(-1, j);
		case 2:
			if (position + 2 > limit) {
				error = true;
				j = 0;
			} else {
				position = position + 2;
				int k = (data[-2 + position] & 0xff) << 8;
				j = data[-1 + position] & 0xff | k;
			}
			return readRawString(-1, j);
		case 4:
			j = readInt();
			return readRawString(-1, j);
		}
	}

	public byte data[];
	public int position;
	public int limit;
	public boolean error;
}
