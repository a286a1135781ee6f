/*
 * Runs an HttpTask's execute, swallowing any Exception or Error, then clears the task's thread
 * field.
 */
package com.yj.cn.of.pg.download.http;

class TaskRunner implements Runnable {

	final HttpTask task;

	TaskRunner(HttpTask httpTask) {
		task = httpTask;
	}

	@Override
	public void run() {
		try {
			task.execute();
		} catch (Exception exception) {
		} catch (Error error) {
		}
		task.thread = null;
	}
}
