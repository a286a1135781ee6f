package com.belsanex.ganga.yijie.pay;

public final class RawBytesField extends LengthDelimitedField
{

	@Override
	public final void prepare()
	{
	}

	public RawBytesField(int i, ProtoOutput protooutput)
	{
		super(i);
		getBody().writeBytes(protooutput.toBytes());
	}
}
