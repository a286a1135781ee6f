package com.yj.cn.of.pg.download.http;

public interface TaskListener {

	public abstract void onStateChanged(Task task, TaskState taskState, Object obj);
}
