/*
 * Robolectric tests for the channel payments. UnionPay is driven through UnionPayEntryActivity and
 * OrderResponseCallback, Alipay through AlipayResponder and AlipayCore's handler, and WeChat
 * through WeChatPay, WeChatPayHandler and WXPayEntryActivity. Each test checks the codes and
 * messages that reach the listener in PayCallbackHolder, recorded in order as "code:message", and
 * whether activities finish. PayTask keeps the last order text it was given in lastOrderInfo,
 * which setUp clears.
 */
package com.belsanex.ganga.yijie.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.belsanex.ganga.base.APfg;
import com.yj.cn.pg.ps.wxapi.WXPayEntryActivity;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChannelPayTest {
	final List<String> got = new ArrayList<>();
	/**
	 * Saved so tearDown can put back the merchant key that the Alipay tests replace.
	 */
	final String key = APfg.RSA_PRIVATE;

	@Before
	public void setUp() {
		PayCallbackHolder.getInstance().setListener((c, m) -> got.add(c + ":" + m));
		// Cleared so a test can tell whether any Alipay payment reached PayTask.
		PayTask.lastOrderInfo = null;
	}

	@After
	public void tearDown() {
		// Cleared so a listener left from one test cannot record results that arrive late in
		// another.
		PayCallbackHolder.getInstance().setListener(null);
		APfg.RSA_PRIVATE = key;
	}

	/**
	 * Builds a UnionPayEntryActivity for 600 fen, description gold, user data o1, user id 7 and
	 * the given type; creating it sends the order request.
	 */
	static UnionPayActivity union(int type) {
		Intent i = new Intent().putExtra("@CHARGE", 600).putExtra("@DESC", "gold").putExtra("@APPUSER", "o1")
				.putExtra("@TYPE", type).putExtra("@USERID", 7L);
		return Robolectric.buildActivity(UnionPayEntryActivity.class, i).create().get();
	}

	/**
	 * Hands the activity an answer laid out as OrderResponseCallback reads it: a result code, then
	 * tn and message as strings with a short length. It then runs the main looper so posted work
	 * happens before the checks.
	 */
	static UnionPayActivity answer(UnionPayActivity a, int result, String tn, String msg) {
		ProtoOutput o = new ProtoOutput();
		o.writeInt(result);
		o.writeString(tn, 2);
		o.writeString(msg, 2);
		new OrderResponseCallback(a).onResponse(true, new ProtoReader(o.toBytes()), null);
		ShadowLooper.idleMainLooper();
		return a;
	}

	// UnionPay: the order goes out (no server: nothing happens), a tn starts the jar pay screen
	@Test
	public void unionPay() {
		// Type 0 is the path that starts the UnionPay pay screen directly with the tn.
		UnionPayActivity a = union(0);
		ShadowLooper.idleMainLooper();
		assertTrue(got.isEmpty());
		assertFalse(a.isFinishing());
		// Here 600 fen has its point moved two places left, giving 6.00.
		assertEquals("6.00", AmountFormatter.format(new BigDecimal(600)).value.toString());
		Intent pay = shadowOf(answer(a, 0, "tn1", "")).getNextStartedActivityForResult().intent;
		assertEquals(com.unionpay.uppay.PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("tn1", pay.getStringExtra("tn"));
	}

	// plug-in path: missing -> install prompt ("no" reports 5, "yes" closes; closing finishes), installed -> starts
	@Test
	public void unionPlugin() {
		// Each pass makes a new type 0x10 activity, the plug-in path, while no plug-in package is
		// installed, so the answer shows the install prompt.
		for (int which : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			got.clear();
			UnionPayActivity a = answer(union(0x10), 0, "tn1", "");
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(d.isShowing());
			assertFalse(a.isFinishing());
			d.getButton(which).performClick();
			ShadowLooper.idleMainLooper();
			assertFalse(d.isShowing());
			assertTrue(a.isFinishing());
			// Only the negative button reports a cancel (code 5); the positive one reports
			// nothing, and either way the prompt closes and the activity finishes.
			assertEquals(which == DialogInterface.BUTTON_NEGATIVE ? List.of("5:用户取消了支付") : List.of(), got);
		}
		// Installing a package under the plug-in's name makes the same kind of answer start the
		// pay screen instead of prompting.
		PackageInfo p = new PackageInfo();
		p.packageName = "com.unionpay.uppay";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
		UnionPayActivity a = answer(union(0x10), 0, "tn2", "");
		assertEquals("tn2", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("tn"));
		assertFalse(a.isFinishing());
	}

	// server refusal and an empty tn report 6 and finish
	@Test
	public void unionRefused() {
		// A non-zero result reports 6 with the server's message; result 0 with an empty tn reports
		// 6 with a fixed empty-order message; both finish the activity.
		assertTrue(answer(union(0), 3, "", "no order").isFinishing());
		assertTrue(answer(union(0), 0, "", "x").isFinishing());
		assertEquals(List.of("6:no order", "6:获取订单为空"), got);
	}

	// the pay screen's result: success/fail/cancel/none -> 2/6/5/5, and finish
	@Test
	public void unionResult() {
		// Request code 10 with pay_result success, fail or cancel gives 2, 6 or 5; a cancelled
		// result with no data also gives 5.
		for (String r : new String[] {"success", "fail", "cancel"}) {
			UnionPayActivity a = union(0);
			a.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", r));
			assertTrue(a.isFinishing());
		}
		UnionPayActivity a = union(0);
		a.onActivityResult(10, Activity.RESULT_CANCELED, null);
		assertTrue(a.isFinishing());
		assertEquals(List.of("2:", "6:", "5:用户取消了支付", "5:用户取消了支付"), got);
	}

	/**
	 * Runs AlipayResponder on a server answer of result code then order text a=1&b=2, with a fresh
	 * AlipayCore and activity.
	 */
	static void alipay(int result) {
		ProtoOutput o = new ProtoOutput();
		o.writeInt(result);
		o.writeString("a=1&b=2", 2);
		new AlipayResponder(new AlipayCore(), Robolectric.buildActivity(Activity.class).create().get())
				.onResponse(true, new ProtoReader(o.toBytes()), null);
	}

	// Alipay: the order is signed with APfg's key and paid on a thread; PayTask's answer is reported
	@Test
	public void alipay() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		KeyPair kp = g.generateKeyPair();
		// A fresh 1024-bit key pair: its private key, PKCS#8 encoded and in base64, becomes the
		// merchant key, so the signature can be checked with the public key.
		APfg.RSA_PRIVATE = Base64.encodeToString(kp.getPrivate().getEncoded(), Base64.DEFAULT);
		alipay(0);
		// Payment runs on another thread: poll up to 100 times at 50 ms, about five seconds,
		// running the main looper so the posted result gets handled.
		for (int i = 0; i < 100 && got.isEmpty(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(List.of("6:unpaid"), got);
		// The order text is the quoted fields, followed by the signature and the sign type as more
		// quoted fields.
		String o = PayTask.lastOrderInfo, head = "a=\"1\"&b=\"2\"";
		assertTrue(o, o.startsWith(head + "&sign=\"") && o.endsWith("\"&sign_type=\"RSA\""));
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initVerify(kp.getPublic());
		s.update(head.getBytes("UTF-8"));
		// The cut skips 7 characters of &sign=" and 17 of "&sign_type="RSA"; the sign value stands
		// URL-encoded in the order text, so it is URL-decoded before base64 decoding.
		String sign = o.substring(head.length() + 7, o.length() - 17);
		assertTrue(s.verify(Base64.decode(URLDecoder.decode(sign, "UTF-8"), Base64.DEFAULT)));
	}

	// 9000 -> 2 with the memo, other status -> 6; no key, bad key, non-zero result -> 6 without paying
	@Test
	public void alipayBranches() {
		AlipayCore c = new AlipayCore();
		// Message 1 carries Alipay's result text: status 9000 reports 2 with the memo, any other
		// status reports 6 with the memo.
		c.handler.obtainMessage(1, "resultStatus={9000};memo={ok};result={r}").sendToTarget();
		c.handler.obtainMessage(1, "resultStatus={4000};memo={bad};result={}").sendToTarget();
		// An empty key, a value that does not parse as a key, and a non-zero server result each
		// report 6 with an empty message and never reach PayTask.
		APfg.RSA_PRIVATE = "";
		alipay(0);
		APfg.RSA_PRIVATE = "bm90IGEga2V5";
		alipay(0);
		alipay(1);
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("2:ok", "6:bad", "6:", "6:", "6:"), got);
		assertNull(PayTask.lastOrderInfo);
	}

	// WeChat: pay calls the plug-in, whose "cancelled" answer reports 6
	@Test
	public void weChatPay() {
		Map<String, Object> m = new HashMap<>();
		m.put("@CHARGE", 600);
		m.put("@DESC", "gold");
		m.put("@APPUSER", "o1");
		// pay reads charge, description and user data from the map and returns true here.
		assertTrue(WeChatPay.getInstance().pay(Robolectric.buildActivity(Activity.class).create().get(), m));
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("6:unpaid"), got);
	}

	// code 0 -> 2; WXPayEntryActivity passes WeChat's answer on and closes, or logs with no pay waiting
	@Test
	public void weChatAnswers() {
		Bundle b = new Bundle();
		b.putInt("_plugin_baseresp_errcode", 0);
		b.putString("_plugin_baseresp_errstr", "ok");
		// Message 15 carries WeChat's base response in a Bundle; error code 0 reports 2 with the
		// error text.
		new WeChatPayHandler().obtainMessage(15, b).sendToTarget();
		ShadowLooper.idleMainLooper();
		// WXPayEntryActivity reports the answer in its intent (code 0, text paid) and finishes.
		assertTrue(wx().isFinishing());
		assertEquals(List.of("2:ok", "2:paid"), got);
		// With no listener set, the activity stays open and logs expction 001 under the tag yijie.
		PayCallbackHolder.getInstance().setListener(null);
		assertFalse(wx().isFinishing());
		assertTrue(ShadowLog.getLogsForTag("yijie").stream().anyMatch(l -> l.msg.equals("expction 001")));
	}

	static Activity wx() {
		Intent i = new Intent().putExtra("_wxapi_baseresp_errcode", 0).putExtra("_wxapi_baseresp_errstr", "paid");
		return Robolectric.buildActivity(WXPayEntryActivity.class, i).create().get();
	}
}
