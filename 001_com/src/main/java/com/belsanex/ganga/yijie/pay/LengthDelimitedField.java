package com.belsanex.ganga.yijie.pay;

public abstract class LengthDelimitedField extends ProtoField
{

	public LengthDelimitedField(int i)
	{
		super(i);
	}

	public final ProtoOutput getBody()
	{
		if(body == null)
			body = new ProtoOutput();
		return body;
	}

	public final void writeBody(ProtoOutput protooutput)
	{
		prepare();
		if(body == null)
			writeHeader(protooutput, 0);
		else
		{
			writeHeader(protooutput, body.size());
			protooutput.writeBytes(body.toBytes());
		}
	}

	private ProtoOutput body;
}
