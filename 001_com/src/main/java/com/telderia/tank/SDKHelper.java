/*
 * Bridges the Lua game code and the SFOnlineHelper channel SDK through static methods and shared
 * static state. setContext must run first, because every other method uses context to reach the UI
 * thread for SDK calls or the GL thread for Lua callbacks. initSDK registers a login listener
 * whose results reach the Lua globals doSdkLoginCallback and returnLogin. pay keeps the parsed
 * order in payObj for its success callback. creatRole, setUserInfo and userLevelUp keep the latest
 * role JSON in userObj, which torialcompletes reads back. Role events go to the SDK as JSON
 * strings through setData, with extra events for particular channel ids.
 */
package com.telderia.tank;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.belsanex.ganga.base.IUtils;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKHelper {
	static final String type = "qianzhiYijie_client";
	static Cocos2dxActivity context;
	/**
	 * Holds the request from the most recent pay call and is read later by that payment's success
	 * callback.
	 */
	static JSONObject payObj;
	/**
	 * Holds the latest role JSON from creatRole, setUserInfo or userLevelUp; stays null until one
	 * of them parses successfully.
	 */
	private static JSONObject userObj;
	public static Integer luaFunctionId_login;
	public static Integer luaFunctionId_pay;
	/**
	 * Format is serverid_uid_millis_channelId, e.g. 3_1001_<millis>_<channel>.
	 */
	static String orderId = null;
	/**
	 * Filled by initSDK; the channel comparisons in setUserInfo, pay and torialcompletes need it
	 * set first.
	 */
	static String CHANNEL_ID;
	static String SID;

	/**
	 * Starts true and is set true again at the end of initSDK; Main.onDestroy clears it.
	 */
	public static boolean isSDKInited = true;

	/**
	 * Runs the call and the release on the GL thread, where the Cocos2d-x Lua engine runs, so the
	 * function is used once and then freed.
	 */
	public static void callbackOnGL(final int callbackLuaFuncId, final String data) {
		context.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackLuaFuncId, data);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackLuaFuncId);
			}
		});
	}

	public static void callbackOnGL_login(final int callbackLuaFuncId, final String data) {
		context.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackLuaFuncId, data);
				// Retaining and then releasing leaves the reference count where it was, so unlike
				// callbackOnGL the id stays callable afterwards.
				Cocos2dxLuaJavaBridge.retainLuaFunction(callbackLuaFuncId);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackLuaFuncId);
			}
		});
	}

	/**
	 * Any missing key, or a non-integer level, zone, vip, coin or creation time, throws. The empty
	 * catch then skips the whole report, but userObj may already hold the new JSON. The SDK
	 * receives every value as a string.
	 */
	public static void creatRole(final String userJsonStr) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					userObj = new JSONObject(userJsonStr);
					String uid = userObj.getString("roleId");
					String nickName = userObj.getString("roleName");
					int ulevel = userObj.getInt("roleLevel");
					int serverid = userObj.getInt("zoneId");
					String serverName = userObj.getString("zoneName");
					int vip = userObj.getInt("vip");
					int coin = userObj.getInt("coin");

					int roleCTime = userObj.getInt("roleCTime");
					// Current time in whole seconds: milliseconds divided by 1000.
					String roleLevelMTime = String
							.valueOf(new java.util.Date().getTime() / 1000);

					JSONObject data = new JSONObject();
					data.put("roleId", String.valueOf(uid));
					data.put("roleName", nickName);
					data.put("roleLevel", String.valueOf(ulevel));
					data.put("zoneId", String.valueOf(serverid));
					data.put("zoneName", serverName);
					data.put("balance", String.valueOf(coin));
					data.put("vip", String.valueOf(vip));
					data.put("partyName", "无帮派");
					data.put("roleCTime", String.valueOf(roleCTime));
					data.put("roleLevelMTime", roleLevelMTime);

					SFOnlineHelper.setData(context, "createrole", data.toString());
				} catch (Exception e) {

				}
			}
		});
	}

	public static void getType(final int callbackLuaFuncId) {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackLuaFuncId, type);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackLuaFuncId);
	}

	public static void initSDK() {
		// The SDK is created before the channel id is read and before the listener is registered.
		SFOnlineHelper.onCreate(context);
		CHANNEL_ID = IUtils.getChannelId(context);
		SFOnlineHelper.setLoginListener(context, new SFOnlineLoginListener() {
			@Override
			public void onLoginSuccess(SFOnlineUser user, Object customParams) {
				String productCode = user.getProductCode();
				String channelId = user.getChannelId();
				String channelUserId = user.getChannelUserId();
				String token = user.getToken();
				// Joined with double underscores as product__channel__user__token; the log line
				// below leaves out the token.
				SID = productCode + "__" + channelId + "__" + channelUserId + "__" + token;
				Log.e("Yijie", "登录透传参数:" + productCode + "__" + channelId + "__" + channelUserId);
				context.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("doSdkLoginCallback", SID);
					}
				});
			}

			@Override
			public void onLoginFailed(String errStr, Object customParams) {
				// A failed login opens a new login prompt. The 0 id is ignored, since login does
				// not use its argument.
				login(0);
			}

			@Override
			public void onLogout(Object customParams) {
				context.runOnGLThread(new Runnable() {
					@Override
					public void run() {
						// Tells Lua through a global function rather than a function id, so no
						// reference has to be released.
						Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("returnLogin", "");
					}
				});
			}
		});
		isSDKInited = true;
	}

	/**
	 * callbackLuaFuncId is not used; the outcome reaches Lua only through the listener set in
	 * initSDK.
	 */
	public static void login(final int callbackLuaFuncId) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SFOnlineHelper.login(context, "Login");
			}
		});
	}

	public static void pay(final String jsonStr, final int callbackLuaFuncId) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonOb;
				String uid, serverid, notifyUrl, amount, iapId, coin, currencyType, paymentType, productName;
				try {
					jsonOb = new JSONObject(jsonStr);
					payObj = jsonOb;
					uid = jsonOb.getString("uid");
					serverid = jsonOb.getString("serverid");
					// These values are read only to require the keys. A missing one throws
					// JSONException, which aborts the whole payment before any order is made.
					jsonOb.getString("rechargeId");
					notifyUrl = jsonOb.getString("notifyUrl");
					amount = jsonOb.getString("amount");
					coin = jsonOb.getString("coin");
					iapId = jsonOb.getString("iapId");
					currencyType = jsonOb.getString("currencyType");
					paymentType = jsonOb.getString("paymentType");
					productName = jsonOb.getString("productName");
					jsonOb.getString("goodsCount");
					jsonOb.getString("productId");
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				String now = java.lang.Long.toString(new java.util.Date().getTime());
				String channelId = IUtils.getChannelId(context);
				orderId = serverid + "_" + uid + "_" + now + "_" + channelId;
				// amount must parse as a whole int and is multiplied by 100 for the SDK, e.g. "6"
				// becomes 600. The quantity passed is always 1.
				SFOnlineHelper.pay(context, Integer.valueOf(amount) * 100, productName, 1, orderId, notifyUrl,
						new SFOnlinePayResultListener() {
							@Override
							public void onOderNo(String orderNo) {
								Log.e("Yijie", "订单号:" + orderNo);
							}

							@Override
							public void onSuccess(String msg) {
								try {
									// Reads keys such as nickName, ulevel, serverName and vip that
									// pay does not require. If one is missing, JSONException is
									// printed and this channel's report is skipped.
									if (CHANNEL_ID.equals("059306802E28F21C")) {
										JSONObject data = new JSONObject();
										data.put("roleId", payObj.getString("uid"));
										data.put("roleName", payObj.getString("nickName"));
										data.put("roleLevel", payObj.getString("ulevel"));
										data.put("zoneId", payObj.getString("serverid"));
										data.put("zoneName", payObj.getString("serverName"));
										data.put("balance", payObj.getString("coin"));
										data.put("vip", payObj.getString("vip"));
										data.put("partyName", "无帮派");
										SFOnlineHelper.setData(context, "postPostPayData", data.toString());
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailed(String msg) {
							}
						});
				// Runs right after the SDK pay call is started, whatever the payment's later
				// result.
				try {
					JSONObject bundle = new JSONObject();
					bundle.put("orderId", orderId);
					bundle.put("iapId", iapId);
					bundle.put("currencyAmount", amount);
					bundle.put("currencyType", currencyType);
					bundle.put("virtualCurrencyAmount", coin);
					bundle.put("paymentType", paymentType);
					TKGame.onChargeRequest(bundle.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	public static void restartGame(Activity context) {
		Intent i = context.getBaseContext()
				.getPackageManager().getLaunchIntentForPackage(context.getBaseContext().getPackageName());
		// CLEAR_TOP is added before starting the launch intent, and the app's activities are
		// closed and the process ended only after the new start is requested.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
		MyApplication.getInstance().AppExit();
		Cocos2dxHelper.terminateProcess();
	}

	public static void setContext(Cocos2dxActivity con) {
		context = con;
	}

	public static void setUserInfo(final String userJsonStr) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					userObj = new JSONObject(userJsonStr);
					String uid = userObj.getString("roleId");
					String nickName = userObj.getString("roleName");
					int ulevel = userObj.getInt("roleLevel");
					int serverid = userObj.getInt("zoneId");
					String serverName = userObj.getString("zoneName");
					int vip = userObj.getInt("vip");
					int coin = userObj.getInt("coin");
					int roleCTime = userObj.getInt("roleCTime");

					// Role data goes to the SDK before the enterServer event, and both use the
					// same parsed values.
					SFOnlineHelper.setRoleData(context, String.valueOf(uid),
							nickName, String.valueOf(ulevel),
							String.valueOf(serverid), serverName);

					String roleLevelMTime = String
							.valueOf(new java.util.Date().getTime() / 1000);
					JSONObject data = new JSONObject();
					data.put("roleId", String.valueOf(uid));
					data.put("roleName", nickName);
					data.put("roleLevel", String.valueOf(ulevel));
					data.put("zoneId", String.valueOf(serverid));
					data.put("zoneName", serverName);
					data.put("balance", String.valueOf(coin));
					data.put("vip", String.valueOf(vip));
					data.put("partyName", "无帮派");
					data.put("roleCTime", String.valueOf(roleCTime));
					data.put("roleLevelMTime", roleLevelMTime);
					SFOnlineHelper.setData(context, "enterServer", data.toString());

					// Each listed channel id gets extra events built from the same data; a level
					// of exactly 1 also sends the newcomer or tutorial-start event.
					if (CHANNEL_ID.equals("02458D65120AA96F")) {
						SFOnlineHelper.setData(context, "gamestart", data.toString());
					}
					if (CHANNEL_ID.equals("059306802E28F21C")) {
						SFOnlineHelper.setData(context, "postActivitionData", data.toString());
						SFOnlineHelper.setData(context, "postRoleLoginData", data.toString());
						if (ulevel == 1) {
							SFOnlineHelper.setData(context, "postNewcomerData", data.toString());
						}
					}
					if (CHANNEL_ID.equals("164B940D82A0EC42")) {
						SFOnlineHelper.setData(context, "realnamereg", data.toString());
					}

					if (CHANNEL_ID.equals("D61E8AC0DA70BD83")) {
						if (ulevel == 1) {
							SFOnlineHelper.setData(context, "tutorialstarts", data.toString());
						}
					}
				} catch (Exception e) {

				}
			}
		});
	}

	public static void switchAccount() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Lua learns of the logout only through the listener's onLogout in initSDK, if the
				// SDK reports it.
				SFOnlineHelper.logout(context, "LoginOut");
			}
		});
	}

	public static void torialcompletes() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// Reads the role stored by an earlier creatRole, setUserInfo or userLevelUp.
					// If none has run, userObj is null, and the resulting exception is swallowed
					// by the empty catch.
					if (CHANNEL_ID.equals("D61E8AC0DA70BD83")) {
						JSONObject data = new JSONObject();
						data.put("roleId", userObj.getString("roleId"));
						data.put("roleName", userObj.getString("roleName"));
						data.put("roleLevel", userObj.getString("roleLevel"));
						data.put("zoneId", userObj.getString("zoneId"));
						data.put("zoneName", userObj.getString("zoneName"));
						data.put("balance", userObj.getString("coin"));
						data.put("vip", userObj.getString("vip"));
						data.put("partyName", "无帮派");

						SFOnlineHelper.setData(context, "tutorialcompletes", data.toString());
					}
				} catch (Exception e) {

				}

			}
		});
	}

	/**
	 * Parses and stores the role exactly as creatRole does, but reports it as the levelup event;
	 * invalid input is likewise dropped silently.
	 */
	public static void userLevelUp(final String userJsonStr) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					userObj = new JSONObject(userJsonStr);
					String uid = userObj.getString("roleId");
					String nickName = userObj.getString("roleName");
					int ulevel = userObj.getInt("roleLevel");
					int serverid = userObj.getInt("zoneId");
					String serverName = userObj.getString("zoneName");
					int vip = userObj.getInt("vip");
					int coin = userObj.getInt("coin");
					int roleCTime = userObj.getInt("roleCTime");

					String roleLevelMTime = String
							.valueOf(new java.util.Date().getTime() / 1000);
					JSONObject data = new JSONObject();
					data.put("roleId", String.valueOf(uid));
					data.put("roleName", nickName);
					data.put("roleLevel", String.valueOf(ulevel));
					data.put("zoneId", String.valueOf(serverid));
					data.put("zoneName", serverName);
					data.put("balance", String.valueOf(coin));
					data.put("vip", String.valueOf(vip));
					data.put("partyName", "无帮派");
					data.put("roleCTime", String.valueOf(roleCTime));
					data.put("roleLevelMTime", roleLevelMTime);

					SFOnlineHelper.setData(context, "levelup", data.toString());
				} catch (Exception e) {

				}
			}
		});
	}

}
