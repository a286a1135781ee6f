/*
 * Callback that receives a task, its new PayState and an extra value.
 */
package com.yj.cn.of.pg.download.http;

import com.belsanex.ganga.yijie.pay.PayState;

public interface TaskListener {

	public abstract void onStateChanged(Task task, PayState taskState, Object obj);
}
