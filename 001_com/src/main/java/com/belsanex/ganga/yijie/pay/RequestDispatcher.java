package com.belsanex.ganga.yijie.pay;

import android.content.Context;

import com.belsanex.ganga.base.IUtils;

import java.util.List;

/**
 * Sends fields as one packet, scrambled with the key, to the order server, as OrderCreator does.
 * The callback gets a ProtoReader over the unscrambled answer, or false and a message.
 */
public final class RequestDispatcher {

	private PayManager payManager = new PayManager();

	public final void dispatch(Context context, boolean counted, List<ProtoField> fields, final int key,
			final ResponseCallback callback) {
		PacketBuilder builder = new PacketBuilder(counted);
		for (ProtoField field : fields) {
			builder.addPart(field);
		}
		final ProtoOutput answer = new ProtoOutput();
		try {
			PayRequest req = new PayRequest(new String(OrderUrlBytes.data), answer, new PayStateListener() {
				@Override
				public void onStateChanged(PayState state) {
					if (state == PayState.Finished) {
						ProtoReader reader;
						try {
							reader = new ProtoReader(PayCipher.decrypt(answer.toBytes(), key));
						} catch (Throwable e) {
							callback.onResponse(false, null, "bad answer");
							return;
						}
						callback.onResponse(true, reader, null);
					} else if (state != PayState.Started) {
						callback.onResponse(false, null, state.name());
					}
				}
			}, IUtils.getMainHandler());
			req.setParam(PayRequest.PARAM_B, PayCipher.encrypt(builder.build(), key, IUtils.getRandom()));
			if (payManager.dispatch(req, true) != null) {
				return;
			}
		} catch (Exception e) {
		}
		callback.onResponse(false, null, "request not sent");
	}
}
