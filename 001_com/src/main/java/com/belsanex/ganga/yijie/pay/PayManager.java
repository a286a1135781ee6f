package com.belsanex.ganga.yijie.pay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PayManager {

	private List handlers;

	public PayManager() {
		this.handlers = new ArrayList();
		this.handlers.add(new PayHandlerImpl());
	}

	public final PayHandlerResult dispatch(PayRequest req, boolean start) {
		PayHandlerResult result = null;
		for (Iterator iter = this.handlers.iterator(); iter.hasNext();) {
			PayHandler h = (PayHandler)iter.next();
			if (h.canHandle(req.command)) {
				result = h.handle(req);
				if (start) {
					result.execute();
				}
				break;
			}
		}
		return result;
	}

}
