/*
 * Parses a byte slice into a RawMessage of the type given at construction, copying the slice into
 * a fresh ProtoOutput body.
 */
package com.belsanex.ganga.yijie.pay;

public final class MessageFactory
	implements MessageParser
{

	public MessageFactory(int msgType)
	{
		this.msgType = msgType;
	}

	@Override
	public final ProtoMessage parse(byte data[], int offset, int length)
	{
		RawMessage message = new RawMessage(msgType);
		message.body = new ProtoOutput();
		message.body.writeBytesRange(data, offset, length);
		return message;
	}

	private int msgType;
}
