/*
 * Receives a request's outcome: a success flag, a reader over the reply and an error message.
 */
package com.belsanex.ganga.yijie.pay;

public interface ResponseCallback
{

	public abstract void onResponse(boolean isSuccess, ProtoReader reader, String errorMsg);
}
