package com.belsanex.ganga.yijie.pay;

public interface ResponseCallback
{

	public abstract void onResponse(boolean flag, ProtoReader protoreader, String s);
}
