package com.belsanex.ganga.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public final class IUtils {

	/** Marks a request whose state is reported on the worker thread instead of a handler. */
	public static final Object ANY_HANDLER = new Object();

	/** The web pay server's address, a setting: empty until a build or a run sets it. */
	public static byte[] WEB_PAY_URL = new byte[] {};

	private static Random random;
	private static Handler mainHandler;

	public static String bytesToString(byte[] data) {
		return new String(data);
	}

	public static String getChannelId(Context context) {
		return getSetting(context, "YJ_CHANNEL_ID");
	}

	public static String getCustomer(Context context) {
		return getSetting(context, "YJ_CUSTOMER");
	}

	public static String getAppId(Context context) {
		return getSetting(context, "YJ_APP_ID");
	}

	// Application meta-data; a number or a missing name comes back as text
	private static String getSetting(Context context, String name) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (meta != null && meta.get(name) != null) {
				return String.valueOf(meta.get(name));
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}

	public static synchronized Random getRandom() {
		if (random == null) {
			random = new Random();
		}
		return random;
	}

	public static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
}
