package com.belsanex.ganga.yijie.pay;

import android.content.Context;

import java.util.ArrayList;

public final class ProtoSender
{

	public ProtoSender()
	{
		dispatcher = new RequestDispatcher();
	}

	public final void send(Context context, ProtoWriter protowriter, int i, int j, ResponseCallback responsecallback)
	{
		ProtoOutput protooutput = new ProtoOutput();
		protooutput.writeBytes(protowriter.writer.toBytes());
		ContextField contextfield = new ContextField(context);
		RawBytesField rawbytesfield = new RawBytesField(i, protooutput);
		ArrayList arraylist = new ArrayList();
		arraylist.add(contextfield);
		arraylist.add(rawbytesfield);
		dispatcher.dispatch(context, false, arraylist, j, responsecallback);
	}

	private RequestDispatcher dispatcher;
}
