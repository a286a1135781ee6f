package com.belsanex.ganga.yijie.pay;

public abstract class ProtoField
{

	public ProtoField()
	{
	}

	public ProtoField(int i)
	{
		tag = i;
	}

	public final void writeHeader(ProtoOutput protooutput, int i)
	{
		protooutput.writeShort(tag);
		protooutput.writeInt(i);
	}

	public void prepare()
	{
	}

	public void writeBody(ProtoOutput protooutput)
	{
	}

	private int tag;
}
