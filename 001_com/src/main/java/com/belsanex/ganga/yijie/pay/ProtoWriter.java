package com.belsanex.ganga.yijie.pay;

public final class ProtoWriter
{

	public ProtoWriter()
	{
		writer = new ProtoOutput();
	}

	public final void writeString(String s, int i)
	{
		writer.writeString(s, i);
	}

	public ProtoOutput writer;
}
