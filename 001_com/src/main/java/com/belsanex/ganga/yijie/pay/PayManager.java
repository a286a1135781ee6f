/*
 * Turns a PayRequest into a Task using the first registered TaskFactory whose accepts returns true
 * for the request's command; the constructor registers only an HttpTaskFactory.
 */
package com.belsanex.ganga.yijie.pay;

import com.yj.cn.of.pg.download.http.HttpTaskFactory;
import com.yj.cn.of.pg.download.http.Task;
import com.yj.cn.of.pg.download.http.TaskFactory;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PayManager {

	private List<TaskFactory> handlers;

	public PayManager() {
		this.handlers = new ArrayList<TaskFactory>();
		this.handlers.add(new HttpTaskFactory());
	}

	public final Task dispatch(PayRequest req, boolean start) throws MalformedURLException {
		Task result = null;
		for (Iterator<TaskFactory> iter = this.handlers.iterator(); iter.hasNext();) {
			TaskFactory h = iter.next();
			if (h.accepts(req.command)) {
				// Returns null when no factory accepts, and starts the task only when start is
				// true.
				result = h.createTask(req);
				if (start) {
					result.start();
				}
				break;
			}
		}
		return result;
	}

}
