/* Stand-in for the SDK's exit listener (com.belsanex.cn.ganga.helper). */
package com.belsanex.cn.ganga.helper;

public interface SFOnlineExitListener {
	void onSDKExit(boolean exit);

	void onNoExiterProvide();
}
