/*
 * Sends a request built by a ProtoWriter. A ContextField goes first, then the writer's bytes as a
 * RawBytesField under the given tag. Both fields are handed to a RequestDispatcher along with the
 * key and callback.
 */
package com.belsanex.ganga.yijie.pay;

import android.content.Context;

import java.util.ArrayList;

public final class ProtoSender
{

	public ProtoSender()
	{
		dispatcher = new RequestDispatcher();
	}

	public final void send(Context context, ProtoWriter writer, int tag, int key, ResponseCallback callback)
	{
		ProtoOutput data = new ProtoOutput();
		data.writeBytes(writer.writer.toBytes());
		ArrayList<ProtoField> fields = new ArrayList<ProtoField>();
		fields.add(new ContextField(context));
		fields.add(new RawBytesField(tag, data));
		dispatcher.dispatch(context, false, fields, key, callback);
	}

	private RequestDispatcher dispatcher;
}
