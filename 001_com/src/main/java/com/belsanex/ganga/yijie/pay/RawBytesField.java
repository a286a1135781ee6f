/*
 * A field whose body is a copy of the given bytes, filled at construction, so prepare has nothing
 * to do.
 */
package com.belsanex.ganga.yijie.pay;

public final class RawBytesField extends LengthDelimitedField
{

	@Override
	public final void prepare()
	{
	}

	public RawBytesField(int tag, ProtoOutput data)
	{
		super(tag);
		getBody().writeBytes(data.toBytes());
	}
}
