/*
 * The base for encoded fields. writeHeader emits a 2-byte tag and a 4-byte length, and subclasses
 * override prepare and writeBody.
 */
package com.belsanex.ganga.yijie.pay;

public abstract class ProtoField
{

	public ProtoField()
	{
	}

	public ProtoField(int tag)
	{
		this.tag = tag;
	}

	public final void writeHeader(ProtoOutput out, int length)
	{
		out.writeShort(tag);
		out.writeInt(length);
	}

	public void prepare()
	{
	}

	public void writeBody(ProtoOutput out)
	{
	}

	private int tag;
}
