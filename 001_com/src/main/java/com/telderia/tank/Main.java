/*
 * Hosts the Cocos2d-x game as its Android activity. It exposes static methods that Lua calls
 * through Cocos2dxLuaJavaBridge to read device, network and package details, open links and
 * download an update. Each query method answers by calling the given Lua function id once with a
 * string, then releasing that id. onCreate hands the activity to SDKHelper and, only if the SDK
 * reports it is initialised, sets s_instance, which the static methods rely on; otherwise the game
 * is restarted. Most lifecycle callbacks and the back key are forwarded to SFOnlineHelper.
 */
package com.telderia.tank;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.dormevan.yxbzdgfz.yj.R;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

import org.apache.http.conn.util.InetAddressUtils;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Main extends Cocos2dxActivity {
	/**
	 * Set only on the initialised path of onCreate; every static method that touches it assumes
	 * that path has already run.
	 */
	public static Main s_instance = null;
	/**
	 * Created by updateApk, so getApkSize and getProgress need updateApk to have been called
	 * first.
	 */
	private static UpdateManager updateManager;

	public Main() {
	}

	// 加载游戏的native库
	static {
		System.loadLibrary("game");
	}

	public static void getApkSize(int callbackLuaFunctionId) {
		int size = updateManager.getApkSize();
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackLuaFunctionId, String.valueOf(size));
		// Releasing right after the single call frees the Lua-side reference, so the same id must
		// not be used again.
		Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackLuaFunctionId);
	}

	public static void getIPAddress(int callbackLuaFunctionId) {
		try {
			Enumeration<NetworkInterface> networkInterfacesEnum = NetworkInterface.getNetworkInterfaces();
			while (networkInterfacesEnum.hasMoreElements()) {
				NetworkInterface networkInterface = networkInterfacesEnum.nextElement();
				Enumeration<InetAddress> InetAddressEnum = networkInterface.getInetAddresses();
				while (InetAddressEnum.hasMoreElements()) {
					InetAddress inetAddress = InetAddressEnum.nextElement();
					// Interfaces and their addresses are scanned in enumeration order, and the
					// first one that is both non-loopback and IPv4 in text form wins, so IPv6 and
					// loopback entries are skipped.
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
						String ip = inetAddress.getHostAddress().toString();
						System.out.println("IPADD==========:" + ip);
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackLuaFunctionId, ip);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackLuaFunctionId);
						// Returning here stops the empty-string fallback below from calling the
						// already released function a second time.
						return;
					}
				}
			}
		} catch (SocketException ex) {
			System.out.println("IPADD:error==========:" + ex.toString());
		}
		// No address found: Lua is still answered once, with an empty string.
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackLuaFunctionId, "");
		Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackLuaFunctionId);
	}

	public static void getPackageInfo(int callbackLuaFunctionId) {
		int ver = 0;
		String pk = "";
		try {
			ver = s_instance.getPackageManager().getPackageInfo(s_instance.getPackageName(), 0).versionCode;
			pk = s_instance.getPackageName();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// On a failed lookup ver stays 0 and pk stays empty, so Lua receives "|0"; otherwise the
		// reply is the package name, a bar and the version code, e.g. name|12.
		String data = pk + "|" + String.valueOf(ver);
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackLuaFunctionId, data);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackLuaFunctionId);
	}

	public static void getProgress(int callbackLuaFunctionId) {
		int p = updateManager.getProgress();
		System.out.println("APK!!!getProgress:" + p);
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackLuaFunctionId, String.valueOf(p));
		Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackLuaFunctionId);
	}

	public static void getUUID(int callbackLuaFunctionId) {
		final TelephonyManager tm = (TelephonyManager) s_instance.getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Prefixing with "" turns a null result into the text "null", so the hash codes below can
		// always be computed.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(s_instance.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);

		// The high half is androidId's hash widened to long. The low half puts tmDevice's hash in
		// the upper 32 bits and tmSerial's hash in the lower 32. The 0xffffffffL mask matters: a
		// hash of -1 becomes 0x00000000FFFFFFFF instead of sign-extending to all ones and erasing
		// the device bits.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		String deviceId = deviceUuid.toString();
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackLuaFunctionId, deviceId);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackLuaFunctionId);
	}

	public static void gotoURL(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		// Starts whatever activity handles ACTION_VIEW for the parsed URI.
		s_instance.startActivity(intent);
	}

	public static void updateApk(String url) {
		System.out.println("APK!!!CALL:" + url);
		// Each call replaces the previous manager, so later size and progress queries refer to the
		// most recent download.
		updateManager = new UpdateManager(s_instance);
		updateManager.downloadApk(url);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MyApplication.getInstance().addActivity(this);
		// The context must be set before initSDK, which passes it to the SDK and reads the channel
		// id from it.
		SDKHelper.setContext(this);
		System.out.println("Tank onIsSDKInited===" + SDKHelper.isSDKInited);
		SDKHelper.initSDK();
		if (!SDKHelper.isSDKInited) {
			// restartGame relaunches the app and ends this process, so nothing after this branch
			// runs and s_instance stays unset.
			SDKHelper.restartGame(this);
		} else {

			System.out.println("Tank onCreate");
			s_instance = this;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			AndroidBug5497Workaround.assistActivity(this);

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// initSDK sets the flag back to true on the next creation.
		SDKHelper.isSDKInited = false;
		System.out.println("Main onDestroy");
		SFOnlineHelper.onDestroy(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			System.out.println("Main on key down");
			// The back key is always consumed here, since result stays true; whether the app exits
			// is left to the SDK's answer.
			SFOnlineHelper.exit(this, new SFOnlineExitListener() {
				@Override
				public void onSDKExit(boolean b) {
					if (b) {
						// Only a true answer ends the process; false leaves the game running.
						Cocos2dxHelper.terminateProcess();
					}
				}

				@Override
				public void onNoExiterProvide() {
					// Shown when the SDK has no exit screen of its own, so the player still gets a
					// confirmation before leaving.
					Dialog dialog = new ConfirmDialog(Main.getContext(), R.style.ConfirmDialog);
					dialog.setContentView(R.layout.confirmdialog);
					dialog.show();
				}
			});

			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("Main onPause");
		SFOnlineHelper.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("Main onRestart");
		SFOnlineHelper.onRestart(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("Main onResume");
		SFOnlineHelper.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("Main onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("Main onStop");
		SFOnlineHelper.onStop(this);
	}

}
