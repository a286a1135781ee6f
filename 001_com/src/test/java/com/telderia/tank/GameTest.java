/*
 * Robolectric tests of the tank game's Main activity and its SDKHelper and TKGame glue.
 * SFOnlineHelper.calls records each SDK call as a string, and Cocos2dxLuaJavaBridge.calls records
 * each call into Lua. Before each test both lists are cleared, Cocos2dxHelper.terminated is reset
 * and a fresh Main is launched. run() clears the lists again, runs one step and idles the main
 * looper, so each assertion sees only that step's posted calls. Several tests change the static
 * SDKHelper.CHANNEL_ID to pick channel-specific behaviour.
 */
package com.telderia.tank;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.*;
import android.provider.Settings;
import android.view.*;

import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.dormevan.yxbzdgfz.yj.R;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.lang.reflect.Field;
import java.net.*;
import java.nio.file.Files;
import java.util.*;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * A step that may throw any exception, for run().
	 */
	interface X {
		void a() throws Exception;
	}

	/**
	 * A TKGame handler that takes a JSON string.
	 */
	interface J {
		void a(String s) throws JSONException;
	}

	static final List<String> sf = SFOnlineHelper.calls, lua = Cocos2dxLuaJavaBridge.calls;
	/**
	 * Role JSON with unquoted keys; tests make variants of it by plain string replacement.
	 */
	static final String U = "{roleId:'7',roleName:'R',roleLevel:1,zoneId:3,zoneName:'Z',vip:2,coin:50,roleCTime:99}";
	ActivityController<Main> c;
	Main m;

	@Before
	public void launch() {
		sf.clear();
		lua.clear();
		Cocos2dxHelper.terminated = false;
		c = Robolectric.buildActivity(Main.class).setup();
		m = c.get();
	}

	void run(X x) throws Exception {
		sf.clear();
		lua.clear();
		x.a();
		// Posted work must run here, or its calls would be missing from the lists.
		shadowOf(Looper.getMainLooper()).idle();
	}

	List<String> keys() {
		List<String> k = new ArrayList<>();
		for (String s : sf)
			k.add(s.split(" ")[s.startsWith("setData") ? 1 : 0]);
		return k;
	}

	// 1: launch wires Main to the app, the SDK and the window; lifecycle reaches the SDK
	@Test
	public void start() throws Exception {
		assertEquals(asList("onCreate", "setLoginListener", "onResume"), sf);
		assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
		assertSame(m, Main.s_instance);
		assertSame(m, SDKHelper.context);
		assertEquals("LOCAL", SDKHelper.CHANNEL_ID);
		assertTrue((m.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		View v = ((ViewGroup) m.findViewById(android.R.id.content)).getChildAt(0);
		// A forced global-layout pass makes Main size the content view to the visible display
		// frame height.
		v.getViewTreeObserver().dispatchOnGlobalLayout();
		Rect r = new Rect();
		v.getWindowVisibleDisplayFrame(r);
		assertEquals(r.height(), v.getLayoutParams().height);
		// Runs the whole rest of the lifecycle, ending in destroy, after which the SDK is no
		// longer marked as initialised.
		run(() -> c.pause().stop().restart().resume().pause().stop().destroy());
		assertEquals(asList("onPause", "onStop", "onRestart", "onResume", "onPause", "onStop", "onDestroy"), sf);
		assertFalse(SDKHelper.isSDKInited);
	}

	// 2: back key shows the game's confirm dialog; cancel closes it, confirm ends the game
	@Test
	public void back() throws Exception {
		// Cancel comes first, so terminated may only become true in the second, confirm round.
		for (int b : new int[] { R.id.cancel, R.id.confirm }) {
			run(() -> assertTrue(m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK))));
			assertEquals(asList("exit"), sf);
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d instanceof ConfirmDialog && d.isShowing());
			assertFalse(Cocos2dxHelper.terminated);
			d.findViewById(b).performClick();
			assertFalse(d.isShowing());
		}
		assertTrue(Cocos2dxHelper.terminated);
	}

	// 3: login reaches Lua's doSdkLoginCallback, a failed login logs in again, logout returns to login
	@Test
	public void login() throws Exception {
		List<String> ok = asList("global doSdkLoginCallback local__local__localuser__localtoken");
		run(() -> SDKHelper.login(7));
		assertEquals(asList("login Login"), sf);
		assertEquals(ok, lua);
		// The private static login listener is read by reflection to report a failed login. The
		// lists then show a new login that reaches Lua again.
		Field f = SFOnlineHelper.class.getDeclaredField("loginListener");
		f.setAccessible(true);
		run(() -> ((SFOnlineLoginListener) f.get(null)).onLoginFailed("no", null));
		assertEquals(asList("login Login"), sf);
		assertEquals(ok, lua);
		// Switching account logs out and sends Lua returnLogin with an empty argument.
		run(SDKHelper::switchAccount);
		assertEquals(asList("logout LoginOut"), sf);
		assertEquals(asList("global returnLogin "), lua);
	}

	// 4: pay sends the order and the charge; paid on 059306802E28F21C reports it; a missing key pays nothing
	@Test
	public void pay() throws Exception {
		// Amount 6 turns into the charge "600" in the SDK call, a factor of 100.
		String p = "{uid:1001,serverid:3,rechargeId:'r',notifyUrl:'http://n',amount:6,coin:60,iapId:'i',currencyType:'C',paymentType:'p',productName:'Gold',goodsCount:1,productId:'g',nickName:'N',ulevel:5,serverName:'S',vip:2}";
		long t = System.currentTimeMillis();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		// Captures stdout to find the printed onChargeRequest line; finally puts the old stream
		// back even if pay throws.
		PrintStream out = System.out;
		System.setOut(new PrintStream(o, true, "UTF-8"));
		try {
			run(() -> SDKHelper.pay(p, 1));
		} finally {
			System.setOut(out);
		}
		// Space-separated fields: pay, charge, product name, count, order id and notify URL.
		String[] a = sf.get(0).split(" ");
		assertEquals(asList("pay", "600", "Gold", "1", "http://n"), asList(a[0], a[1], a[2], a[3], a[5]));
		// The order id is server id, uid, a millisecond time inside the test's window and the
		// channel, joined by "_", for example "3_1001_<millis>_LOCAL".
		String[] id = a[4].split("_");
		assertEquals(asList("3", "1001", "LOCAL"), asList(id[0], id[1], id[3]));
		assertTrue(Long.parseLong(id[2]) >= t && Long.parseLong(id[2]) <= System.currentTimeMillis());
		assertTrue(o.toString("UTF-8").contains("onChargeRequest====" + "{\"orderId\":\"" + a[4]
				+ "\",\"iapId\":\"i\",\"currencyAmount\":\"6\",\"currencyType\":\"C\",\"virtualCurrencyAmount\":\"60\",\"paymentType\":\"p\"}"));
		run(() -> SFOnlineHelper.payListener.onSuccess("ok"));
		// On channel LOCAL a successful payment reports nothing.
		assertEquals(asList(), sf);
		SDKHelper.CHANNEL_ID = "059306802E28F21C";
		run(() -> SFOnlineHelper.payListener.onSuccess("ok"));
		// The balance 60 comes from the order's coin.
		assertEquals(asList("setData postPostPayData {\"roleId\":\"1001\",\"roleName\":\"N\",\"roleLevel\":\"5\",\"zoneId\":\"3\",\"zoneName\":\"S\",\"balance\":\"60\",\"vip\":\"2\",\"partyName\":\"无帮派\"}"), sf);
		// Each copy drops one required key, and pay then makes no SDK call.
		for (String k : new String[] { "rechargeId", "productId" }) {
			JSONObject j = new JSONObject(p);
			j.remove(k);
			run(() -> SDKHelper.pay(j.toString(), 1));
			assertEquals(asList(), sf);
		}
	}

	// 5: role reports, per channel and level; bad input sends nothing
	@Test
	public void roles() throws Exception {
		run(() -> SDKHelper.setUserInfo(U));
		assertEquals("setRoleData 7 R 1 3 Z", sf.get(0));
		assertEquals(asList("setRoleData", "enterServer"), keys());
		JSONObject d = new JSONObject(sf.get(1).split(" ", 3)[2]);
		// roleLevelMTime is in seconds and may be up to 2 seconds from now; it is removed before
		// the rest is compared.
		assertEquals(System.currentTimeMillis() / 1000, Long.parseLong((String) d.remove("roleLevelMTime")), 2);
		assertEquals("{\"roleId\":\"7\",\"roleName\":\"R\",\"roleLevel\":\"1\",\"zoneId\":\"3\",\"zoneName\":\"Z\",\"balance\":\"50\",\"vip\":\"2\",\"partyName\":\"无帮派\",\"roleCTime\":\"99\"}", d.toString());
		// Each row is a channel id, then the extra keys expected at level 1, then those at level
		// 2.
		String[][] ch = { { "02458D65120AA96F", "gamestart", "gamestart" },
				{ "059306802E28F21C", "postActivitionData,postRoleLoginData,postNewcomerData", "postActivitionData,postRoleLoginData" },
				{ "164B940D82A0EC42", "realnamereg", "realnamereg" }, { "D61E8AC0DA70BD83", "tutorialstarts", "" } };
		for (String[] e : ch) {
			SDKHelper.CHANNEL_ID = e[0];
			for (int l = 1; l < 3; l++) {
				// "l:1" occurs only in roleLevel:1, so this sets the level alone.
				String u = U.replace("l:1", "l:" + l);
				run(() -> SDKHelper.setUserInfo(u));
				// replaceAll drops the trailing comma when a level adds no keys, as
				// D61E8AC0DA70BD83 does at level 2.
				assertEquals(("setRoleData,enterServer," + e[l]).replaceAll(",$", ""), String.join(",", keys()));
			}
		}
		run(() -> SDKHelper.creatRole(U));
		assertEquals(asList("createrole"), keys());
		// Only the role name contains "R". The later tutorial report carries "Q", so the level-up
		// data is what it reports.
		run(() -> SDKHelper.userLevelUp(U.replace("R", "Q")));
		assertEquals(asList("levelup"), keys());
		run(() -> TKGame.onCompleted("{stage:'新手引导:170'}"));
		assertEquals(asList("setData tutorialcompletes {\"roleId\":\"7\",\"roleName\":\"Q\",\"roleLevel\":\"1\",\"zoneId\":\"3\",\"zoneName\":\"Z\",\"balance\":\"50\",\"vip\":\"2\",\"partyName\":\"无帮派\"}"), sf);
		run(() -> TKGame.onCompleted("{stage:'新手引导:171'}"));
		assertEquals(asList(), sf);
		// A renamed coin key and a non-numeric level are both rejected, by all three calls.
		for (String u : new String[] { U.replace("coin", "c"), U.replace("l:1", "l:'x'") }) {
			run(() -> {
				SDKHelper.setUserInfo(u);
				SDKHelper.creatRole(u);
				SDKHelper.userLevelUp(u);
			});
			assertEquals(asList(), sf);
		}
		SDKHelper.CHANNEL_ID = "LOCAL";
		run(() -> TKGame.onCompleted("{stage:'新手引导:170'}"));
		assertEquals(asList(), sf);
	}

	// 6: Lua's questions are answered to the callback id, which is then released
	@Test
	public void asks() throws Exception {
		// Every answer is "call <id> <value>" followed by "release <id>".
		run(() -> Main.getPackageInfo(1));
		assertEquals(asList("call 1 com.dormevan.yxbzdgfz.yj|1", "release 1"), lua);
		run(() -> Main.getIPAddress(2));
		// substring(7) drops the "call 2 " prefix, leaving the address.
		InetAddress a = InetAddress.getByName(lua.get(0).substring(7));
		assertTrue(a instanceof Inet4Address && !a.isLoopbackAddress() && NetworkInterface.getByInetAddress(a) != null);
		assertEquals(asList("call 2 " + a.getHostAddress(), "release 2"), lua);
		// When no interfaces are listed, the answer is an empty string.
		try (MockedStatic<NetworkInterface> none = Mockito.mockStatic(NetworkInterface.class)) {
			none.when(NetworkInterface::getNetworkInterfaces).thenReturn(Collections.emptyEnumeration());
			run(() -> Main.getIPAddress(2));
		}
		assertEquals(asList("call 2 ", "release 2"), lua);
		// The permission is granted before the id is asked for.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		run(() -> {
			Main.getUUID(3);
			Main.getUUID(3);
		});
		// Entries 0 and 2 are the two answers, so repeated calls give the same UUID.
		assertEquals(lua.get(0), lua.get(2));
		UUID.fromString(lua.get(0).substring(7));
		assertEquals("release 3", lua.get(3));
		String u = lua.get(0);
		// A different ANDROID_ID gives a different UUID.
		Settings.Secure.putString(m.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
		run(() -> Main.getUUID(3));
		assertNotEquals(u, lua.get(0));
		run(() -> SDKHelper.getType(4));
		assertEquals(asList("call 4 qianzhiYijie_client", "release 4"), lua);
	}

	// 7: gotoURL starts a VIEW intent for the URL
	@Test
	public void gotoURL() {
		Main.gotoURL("http://127.0.0.1/x");
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://127.0.0.1/x", i.getDataString());
	}

	// 8: updateApk downloads to download/<name>, drops a foreign-signed file, and skips a saved parseable file
	@Test
	public void updateApk() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The served file is the bytes of target/resources.ap_, and hits counts the requests made.
		byte[] apk = Files.readAllBytes(new File("target/resources.ap_").toPath());
		int[] hits = { 0 };
		// Port 0 binds any free port; the URL below reads the port back.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", e -> {
			hits[0]++;
			e.sendResponseHeaders(200, apk.length);
			try (OutputStream o = e.getResponseBody()) {
				o.write(apk);
			}
		});
		s.start();
		File f = new File(Environment.getExternalStorageDirectory(), "download/game.apk");
		String url = "http://127.0.0.1:" + s.getAddress().getPort() + "/a/game.apk";
		try {
			Main.updateApk(url);
			// The download runs off the test thread, so this polls up to 500 times, 10 ms apart,
			// until progress reads 100 and the file is gone.
			for (int i = 0; i < 500; i++) {
				run(() -> Main.getProgress(5));
				if (lua.get(0).equals("call 5 100") && !f.exists())
					break;
				Thread.sleep(10);
			}
			assertEquals(asList("call 5 100", "release 5"), lua);
			assertFalse(f.exists());
			run(() -> Main.getApkSize(6));
			// The reported size equals the served byte count, and only one request was made.
			assertEquals(asList("call 6 " + apk.length, "release 6"), lua);
			assertEquals(1, hits[0]);
			// With the file already saved, no request is made, progress reads 100, the file is
			// removed and no activity is started.
			Files.write(f.toPath(), apk);
			Main.updateApk(url);
			run(() -> Main.getProgress(5));
			assertEquals("call 5 100", lua.get(0));
			assertEquals(1, hits[0]);
			assertFalse(f.exists());
			assertNull(shadowOf(m).getNextStartedActivity());
		} finally {
			// Stops the server even when an assertion fails.
			s.stop(0);
		}
	}

	// 9: TKGame's handlers read good JSON and throw JSONException on bad JSON
	@Test
	public void handlers() throws Exception {
		String g = "{account:'a',orderId:'o',iapId:'i',currencyAmount:'6',currencyType:'C',virtualCurrencyAmount:'60',paymentType:'p',amount:1,origin:'o',item:'x',count:2,price:1.5,stage:'s',failInfo:'f',event:'e',map:{k:1}}";
		// All twelve handlers get the same JSON, which holds the keys they are fed.
		for (J h : new J[] { TKGame::setAccount, TKGame::setAccountName, TKGame::setLevel, TKGame::onChargeRequest,
				TKGame::onChargeSuccess, TKGame::onReward, TKGame::onPurchase, TKGame::onUse, TKGame::onBegin,
				TKGame::onCompleted, TKGame::onFailed, TKGame::onEvent }) {
			h.a(g);
			try {
				// The truncated "{" must throw JSONException; fail() throws AssertionError, which
				// the catch does not take.
				h.a("{");
				fail();
			} catch (JSONException e) {
			}
		}
	}

	// 10: restartGame relaunches, finishes the game's activities and asks the engine to end
	@Test
	public void restartGame() throws Exception {
		// A second Main, so the test can check that restart finishes both this one and the one
		// from launch.
		Main m2 = Robolectric.buildActivity(Main.class).setup().get();
		SDKHelper.restartGame(m2);
		Intent i = shadowOf(m2).getNextStartedActivity();
		assertEquals(Main.class.getName(), i.getComponent().getClassName());
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(m.isFinishing() && m2.isFinishing());
		assertTrue(Cocos2dxHelper.terminated);
	}
}
