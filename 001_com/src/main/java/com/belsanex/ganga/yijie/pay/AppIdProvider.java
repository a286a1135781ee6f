package com.belsanex.ganga.yijie.pay;

/** The app id that requests send as their "APPID" header: the one the last ContextField read. */
final class AppIdProvider {

	static String appId = "";

	static String getAppId() {
		return appId;
	}
}
