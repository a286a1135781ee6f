package com.belsanex.ganga.yijie.pay;

import android.content.Context;

import com.belsanex.ganga.base.IUtils;

/** The packet's first part (tag 1): who asks. App id, channel, customer and package name. */
public final class ContextField extends LengthDelimitedField {

	public ContextField(Context context) {
		super(1);
		AppIdProvider.appId = IUtils.getAppId(context);
		ProtoOutput body = getBody();
		body.writeString(AppIdProvider.appId, 2);
		body.writeString(IUtils.getChannelId(context), 2);
		body.writeString(IUtils.getCustomer(context), 2);
		body.writeString(context.getPackageName(), 2);
	}
}
