/*
 * Creates an SF order on the server and reports it through a DoAfter callback. createOrder shows a
 * non-cancelable progress dialog, builds a packet from the context and the order body, and
 * encrypts it. It then dispatches a PayRequest whose reply is written into orderPacket and whose
 * state changes come back to onStateChanged. On Finished, that method decrypts and parses
 * orderPacket and calls afterSuccess with the order, or afterFailed. Both outcomes dismiss the
 * dialog and forward to the stored callback, so createOrder must run before either.
 */
package com.belsanex.ganga.yijie.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.belsanex.ganga.base.DoAfter;
import com.belsanex.ganga.base.IUtils;
import com.belsanex.ganga.base.PayInfo;
import com.belsanex.ganga.base.SFOrder;

/**
 * SF订单创建
 */
public final class OrderCreator implements DoAfter, PayStateListener {

    private DoAfter callback;

    private ProgressDialog loadingDialog;
    private PayManager payManager = new PayManager();

    /**
     * Response sink handed to the request; onStateChanged reads its bytes once the request reaches
     * Finished.
     */
    private ProtoOutput orderPacket = new ProtoOutput();

    public final void createOrder(Context context, DoAfter cb, PayInfo info, String source, String storeChannel) {
        // 显示订单创建loading
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("正在产生订单号");
        loadingDialog.show();

        this.callback = cb;

        try {
        	PacketBuilder builder = new PacketBuilder(true);
            builder.addPart(new ContextField(context));
            builder.addPart(new OrderBodyPart(info, source, storeChannel));
            byte[] body = PayCipher.encrypt(builder.build(), 7, IUtils.getRandom());
            PayRequest req = new PayRequest(new String(OrderUrlBytes.data), orderPacket, this, IUtils.getMainHandler());
            req.setParam(PayRequest.PARAM_B, body);
            // A null task means no factory accepted the URL; that case, like any exception, falls
            // through to afterFailed.
            if (payManager.dispatch(req, true) != null) {
                return;
            }
        } catch (Exception e) {
        }

        afterFailed("", null);
    }

	@Override
	public final void afterFailed(String msg, Exception ex) {
		loadingDialog.dismiss();
		loadingDialog = null;

		callback.afterFailed(msg, ex);
	}

	@Override
	public final void onStateChanged(PayState state) {
        // Started and Pending are ignored, Canceled, Error and Stopped fail at once, and only
        // Finished parses the reply.
        if (state != PayState.Started) {
            if (state != PayState.Canceled && state != PayState.Error && state != PayState.Stopped) {
                if (state == PayState.Finished) {
                    try {
                        byte[] result = PayCipher.decrypt(orderPacket.toBytes(), 7);
                        PacketReader reader = new PacketReader(true);
                        // Part 3 of the decrypted reply is parsed by SFOrderParser into the
                        // OrderResult read below.
                        reader.register(3, new SFOrderParser());
                        PacketResponse resp = reader.parse(result);
                        if (resp != null) {
                            OrderResult or = (OrderResult)resp.getPart(3);
                            if (or != null && or.getOrder()!=null) {
                                afterSuccess(or.getOrder());
                                Log.e("ganga", "SFOrderCreator success");
                            } else {
                                afterFailed("", null);
                                Log.e("ganga", "SFOrderCreator fail");
                            }
                        } else {
                            afterFailed("", null);
                        }
                    } catch (Throwable e) {
                        afterFailed("", null);
                    }
                }
            } else {
                afterFailed("", null);
            }
        }
	}

	@Override
	public final void afterSuccess(SFOrder order) {
		loadingDialog.dismiss();
		loadingDialog = null;

		callback.afterSuccess(order);
	}

}
