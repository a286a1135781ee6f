/*
 * Wraps a ProtoOutput so callers can append length-prefixed strings.
 */
package com.belsanex.ganga.yijie.pay;

public final class ProtoWriter
{

	public ProtoWriter()
	{
		writer = new ProtoOutput();
	}

	public final void writeString(String s, int lengthBytes)
	{
		writer.writeString(s, lengthBytes);
	}

	public ProtoOutput writer;
}
