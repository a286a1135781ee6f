package com.belsanex.ganga.yijie.pay;

import com.belsanex.ganga.base.SFOrder;

/** The order part: the order id (a string with a short length). */
public final class SFOrderParser implements MessageParser {

	@Override
	public final ProtoMessage parse(byte[] data, int offset, int length) {
		ProtoInput in = new ProtoInput(data, offset, length);
		SFOrder order = new SFOrder();
		order.orderId = in.readTypedString(2);
		return new OrderResult(in.error ? null : order);
	}
}
