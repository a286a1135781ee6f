/*
 * A field whose payload is a lazily created ProtoOutput body. It is written as the tag/length
 * header followed by the body bytes, or as a zero-length header when no body exists.
 */
package com.belsanex.ganga.yijie.pay;

public abstract class LengthDelimitedField extends ProtoField
{

	public LengthDelimitedField(int tag)
	{
		super(tag);
	}

	public final ProtoOutput getBody()
	{
		if(body == null)
			body = new ProtoOutput();
		return body;
	}

	public final void writeBody(ProtoOutput out)
	{
		prepare();
		if(body == null)
			writeHeader(out, 0);
		else
		{
			writeHeader(out, body.size());
			out.writeBytes(body.toBytes());
		}
	}

	private ProtoOutput body;
}
