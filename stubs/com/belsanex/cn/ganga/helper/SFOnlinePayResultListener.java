/* Stand-in for the billing SDK's pay listener (com.belsanex.cn.ganga.helper). */
package com.belsanex.cn.ganga.helper;

public interface SFOnlinePayResultListener {
	void onOderNo(String orderNo);

	void onSuccess(String msg);

	void onFailed(String msg);
}
