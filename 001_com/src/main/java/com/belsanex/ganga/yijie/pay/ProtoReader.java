/*
 * Wraps a whole byte array in a ProtoInput and reads length-prefixed strings from it.
 */
package com.belsanex.ganga.yijie.pay;

public final class ProtoReader
{

	public ProtoReader(byte data[])
	{
		reader = new ProtoInput(data, 0, data.length);
	}

	public final String readString(int lengthBytes)
	{
		return reader.readTypedString(lengthBytes);
	}

	public ProtoInput reader;
}
