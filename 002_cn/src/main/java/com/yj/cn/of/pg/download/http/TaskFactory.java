/*
 * Pairs a URL test with building a Task for a PayRequest.
 */
package com.yj.cn.of.pg.download.http;

import com.belsanex.ganga.yijie.pay.PayRequest;

import java.net.MalformedURLException;

public interface TaskFactory {

	public abstract boolean accepts(String url);

	public abstract Task createTask(PayRequest requestParams) throws MalformedURLException;
}
