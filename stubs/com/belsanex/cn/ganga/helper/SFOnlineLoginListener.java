/* Stand-in for the sign-in SDK's login listener (com.belsanex.cn.ganga.helper). */
package com.belsanex.cn.ganga.helper;

public interface SFOnlineLoginListener {
	void onLoginSuccess(SFOnlineUser user, Object customParams);

	void onLoginFailed(String errStr, Object customParams);

	void onLogout(Object customParams);
}
