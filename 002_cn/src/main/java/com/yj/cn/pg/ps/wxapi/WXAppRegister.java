/*
 * Subclasses BroadcastReceiver so that it can be registered as a receiver; onReceive ignores both
 * of its arguments.
 */
package com.yj.cn.pg.ps.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 微信App注册广播，收到后不做任何操作
 */
public class WXAppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
