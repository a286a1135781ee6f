/*
 * Stand-in for the sign-in and billing SDK (com.belsanex.cn.ganga.helper), which is not rebuilt
 * here. Every call is recorded in calls and printed. Login answers a local user, logout answers
 * onLogout, exit answers that the SDK has no exit screen, and pay answers unpaid; the last pay
 * listener is kept in payListener.
 */
package com.belsanex.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SFOnlineHelper {
	public static final List<String> calls = new ArrayList<String>();
	public static SFOnlinePayResultListener payListener;
	private static SFOnlineLoginListener loginListener;

	private static void record(String call) {
		calls.add(call);
		System.out.println("SFOnlineHelper." + call);
	}

	public static void onCreate(Activity activity) {
		record("onCreate");
	}

	public static void onPause(Activity activity) {
		record("onPause");
	}

	public static void onResume(Activity activity) {
		record("onResume");
	}

	public static void onRestart(Activity activity) {
		record("onRestart");
	}

	public static void onStop(Activity activity) {
		record("onStop");
	}

	public static void onDestroy(Activity activity) {
		record("onDestroy");
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		record("setLoginListener");
		loginListener = listener;
	}

	public static void login(Activity activity, Object customParams) {
		record("login " + customParams);
		loginListener.onLoginSuccess(new SFOnlineUser("local", "local", "localuser", "localtoken"), customParams);
	}

	public static void logout(Activity activity, Object customParams) {
		record("logout " + customParams);
		loginListener.onLogout(customParams);
	}

	public static void exit(Activity activity, SFOnlineExitListener listener) {
		record("exit");
		listener.onNoExiterProvide();
	}

	public static void pay(Context context, int unitPrice, String itemName, int count, String cpOrderId,
			String callBackUrl, SFOnlinePayResultListener listener) {
		record("pay " + unitPrice + " " + itemName + " " + count + " " + cpOrderId + " " + callBackUrl);
		payListener = listener;
		listener.onFailed("unpaid");
	}

	public static void setRoleData(Context context, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName) {
		record("setRoleData " + roleId + " " + roleName + " " + roleLevel + " " + zoneId + " " + zoneName);
	}

	public static void setData(Context context, String key, String value) {
		record("setData " + key + " " + value);
	}
}
