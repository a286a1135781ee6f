package com.yj.cn.of.pg.download.http;

import android.os.Handler;

import com.belsanex.ganga.yijie.pay.PayState;
import com.belsanex.ganga.yijie.pay.PayStateListener;

/** Passes a task's state to the request's listener, on the request's handler when it has one. */
public class DispatchOwner implements TaskListener {

	private final PayStateListener listener;
	private final Object handler;

	public DispatchOwner(PayStateListener listener, Object handler) {
		this.listener = listener;
		this.handler = handler;
	}

	@Override
	public void onStateChanged(Task task, final PayState state, Object obj) {
		if (listener == null) {
			return;
		}
		Runnable report = new Runnable() {
			@Override
			public void run() {
				listener.onStateChanged(state);
			}
		};
		if (handler instanceof Handler) {
			((Handler) handler).post(report);
		} else {
			report.run();
		}
	}
}
