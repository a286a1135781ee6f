package com.yj.cn.of.pg.download.http;

import android.app.Activity;
import android.content.Intent;

import com.belsanex.ganga.base.YijiePayListener;
import com.belsanex.ganga.yijie.pay.PayCallbackHolder;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/** Takes WeChat's answer to a payment to the pay listener. */
public class PayManager {

	private static PayManager instance = null;

	public static synchronized PayManager getInstance() {
		if (instance == null) {
			instance = new PayManager();
		}
		return instance;
	}

	/** Whether a payment waits for an answer: a pay listener is set. */
	public boolean resumePay(Activity activity) {
		return PayCallbackHolder.getInstance().getListener() != null;
	}

	/** Reads WeChat's answer from the intent and hands it to the activity's onResp. */
	public void handleIntent(Activity activity, Intent intent) {
		BaseResp resp = new BaseResp();
		resp.fromBundle(intent.getExtras());
		((IWXAPIEventHandler) activity).onResp(resp);
	}

	/** Code 0 is paid (2), any other failed (6). */
	public void handleResponse(Activity activity, BaseResp resp) {
		YijiePayListener listener = PayCallbackHolder.getInstance().getListener();
		if (listener != null) {
			listener.onCallBack(resp.errCode == 0 ? 2 : 6, resp.errStr);
		}
	}
}
