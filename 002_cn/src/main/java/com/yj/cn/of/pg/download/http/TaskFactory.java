package com.yj.cn.of.pg.download.http;

import java.net.MalformedURLException;

public interface TaskFactory {

	public abstract boolean accepts(String s);

	public abstract Task createTask(RequestParams requestParams) throws MalformedURLException;
}
