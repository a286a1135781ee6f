package com.belsanex.ganga.yijie.pay;

import com.belsanex.ganga.base.PayInfo;

/** The order part of a request (tag 2): what is paid, for whom, and where the payment comes from. */
public final class OrderBodyPart extends LengthDelimitedField {

	public OrderBodyPart(PayInfo info, String source, String storeChannel) {
		super(2);
		ProtoOutput body = getBody();
		body.writeInt(info.amount);
		body.writeString(info.productName, 2);
		body.writeString(info.appUser, 2);
		body.writeLong(info.userId);
		body.writeString(source, 2);
		body.writeString(storeChannel, 2);
	}
}
