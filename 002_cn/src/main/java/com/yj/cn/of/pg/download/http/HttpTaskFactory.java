/*
 * accepts is a plain prefix test against two strings decoded at class load, and createTask builds
 * an HttpTask, passing on any MalformedURLException from its constructor.
 */
package com.yj.cn.of.pg.download.http;

import com.belsanex.ganga.yijie.pay.PayRequest;

import java.net.MalformedURLException;

public class HttpTaskFactory implements TaskFactory {
    public static final String primaryPrefix = StringDecoder
            .decode(new byte[] {});
    public static final String secondaryPrefix = StringDecoder.decode(new byte[] {});

    @Override
    public boolean accepts(String url) {
        return url.startsWith(primaryPrefix) || url.startsWith(secondaryPrefix);
    }

    @Override
    public Task createTask(PayRequest request) throws MalformedURLException {
        return new HttpTask(request);
    }
}
