/*
 * The parsed order part: holds the order SFOrderParser read, or null when the part's body was bad.
 */
package com.belsanex.ganga.yijie.pay;

import com.belsanex.ganga.base.SFOrder;

public final class OrderResult implements ProtoMessage {

	private final SFOrder order;

	OrderResult(SFOrder order) {
		this.order = order;
	}

	public final SFOrder getOrder() {
		return order;
	}
}
