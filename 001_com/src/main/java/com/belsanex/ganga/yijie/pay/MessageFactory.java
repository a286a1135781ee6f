package com.belsanex.ganga.yijie.pay;

public final class MessageFactory
	implements MessageParser
{

	public MessageFactory(int i)
	{
		msgType = i;
	}

	@Override
	public final ProtoMessage parse(byte abyte0[], int i, int j)
	{
		RawMessage message = new RawMessage(msgType);
		message.body = new ProtoOutput();
		ProtoOutput protooutput = message.body;
		protooutput.writeBytesRange(abyte0, i, j);
		return message;
	}

	private int msgType;
}
