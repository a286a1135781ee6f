/*
 * Stand-in for WeChat's answer type (com.tencent.mm.sdk.modelbase): WeChat is not rebuilt here.
 * It reads the code and text that WeChat puts in the intent that answers a payment.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {
	public int errCode;
	public String errStr;

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt("_wxapi_baseresp_errcode");
		errStr = bundle.getString("_wxapi_baseresp_errstr");
	}
}
