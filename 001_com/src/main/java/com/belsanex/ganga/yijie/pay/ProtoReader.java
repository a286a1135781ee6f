package com.belsanex.ganga.yijie.pay;

public final class ProtoReader
{

	public ProtoReader(byte abyte0[])
	{
		reader = new ProtoInput(abyte0, 0, abyte0.length);
	}

	public final String readString(int i)
	{
		return reader.readTypedString(i);
	}

	public ProtoInput reader;
}
