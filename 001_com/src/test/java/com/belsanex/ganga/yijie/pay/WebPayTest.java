/*
 * Robolectric tests of the web payment window that YijiePay.pay opens in a dialog, driven through
 * its WebView and the "sfpapi" JavaScript bridge. setUp points the global IUtils.WEB_PAY_URL at a
 * local address and tearDown restores it, so the two must stay paired. Each pay callback lands in
 * calls as code followed by message: "2支付成功" is code 2, "6支付失败" code 6 and "5支付取消" code 5. key()
 * builds encrypted result keys for payResult and svc.verifyKey to accept or reject. packetInUrl
 * decrypts the order packet that the page URL carries, using the same key 7.
 */
package com.belsanex.ganga.yijie.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belsanex.ganga.base.IUtils;
import com.belsanex.ganga.channel.webpay.APaymentJSAPI;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class WebPayTest {
	static final String URL = "http://127.0.0.1:1";
	/**
	 * The magic value key() writes into a key that verifyKey accepts; keyChecks shows that M + 1
	 * is rejected.
	 */
	static final int M = -89828151;
	/**
	 * Filled in callback order by the listener in pay(); tests compare its toString, for example
	 * "[5支付取消, 5支付取消]".
	 */
	final List<String> calls = new ArrayList<>();
	byte[] saved;
	Activity activity;

	@Before
	public void setUp() {
		// Keeps the global URL so tearDown can restore it for the other tests.
		saved = IUtils.WEB_PAY_URL;
		IUtils.WEB_PAY_URL = URL.getBytes();
		// Real view animations are turned on for the dialog's views and turned off again in
		// tearDown.
		ShadowView.setUseRealViewAnimations(true);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		IUtils.WEB_PAY_URL = saved;
		ShadowView.setUseRealViewAnimations(false);
	}

	/**
	 * Starts a payment with a fixed order: charge 600, user id 77 and app user "u9". packetInUrl
	 * expects these values back in the URL packet.
	 */
	Dialog pay(Context c, int type) {
		Map<String, Object> m = new HashMap<>();
		m.put("@TYPE", type);
		m.put("@CHARGE", 600);
		m.put("@DESC", "金币");
		m.put("@APPUSER", "u9");
		m.put("@USERID", 77L);
		YijiePay.getInstance().pay(c, (code, msg) -> calls.add(code + msg), m);
		// Runs the work the payment posted to the main looper, so the dialog exists before it is
		// looked up.
		ShadowLooper.idleMainLooper();
		// Is null when no dialog was shown, which is what noActivity relies on.
		return ShadowDialog.getLatestDialog();
	}

	static WebView web(Dialog d) {
		// Looks the WebView up by the fixed id the dialog gives it.
		return d.findViewById(305419913);
	}

	static APaymentJSAPI api(Dialog d) {
		// The bridge object the dialog registered on the WebView under the name "sfpapi".
		return (APaymentJSAPI) shadowOf(web(d)).getJavascriptInterface("sfpapi");
	}

	static String key(int lead, int len, int magic, int result, long time) {
		// The puts fill the 48 bytes exactly: 8 bytes of lead, length and magic, then three tagged
		// fields of 8, 12 and 8 bytes, and a final 12-byte field holding time as a long.
		ByteBuffer b = ByteBuffer.allocate(48).putShort((short) lead).putShort((short) len).putInt(magic)
				.putShort((short) 4).putShort((short) 9).putShort((short) 2).putShort((short) 0)
				.putShort((short) 1).putShort((short) 8).putLong(5)
				.putShort((short) 2).putShort((short) 4).putInt(result)
				.putShort((short) 4).putShort((short) 8).putLong(time);
		// Encrypted with key 7, the same key packetInUrl passes to decrypt.
		return PayCodec.encode(PayCipher.encrypt(b.array(), 7, new Random()));
	}

	// The pay job: the page loads, its key through the bridge ends the payment as paid.
	@Test
	public void payThroughPage() {
		Dialog d = pay(activity, 1);
		assertTrue(d.isShowing());
		// The page URL is the pay path followed by the encoded packet and a closing slash.
		assertTrue(shadowOf(web(d)).getLastLoadedUrl().startsWith(URL + "/pay/1/q/"));
		APaymentJSAPI api = api(d);
		// A key with result 0 and the order's own startTime reports success.
		api.payResult(key(0, 44, M, 0, api.svc.startTime));
		// The result reaches the listener only after posted work runs.
		ShadowLooper.idleMainLooper();
		assertEquals("[2支付成功]", calls.toString());
		assertFalse(d.isShowing());
	}

	// verifyKey takes only a well-formed key with result 0 and this order's start time.
	@Test
	public void keyChecks() {
		Dialog d = pay(activity, 1);
		APaymentJSAPI api = api(d);
		long t = api.svc.startTime;
		assertTrue(api.svc.verifyKey(key(0, 44, M, 0, t)));
		// Each key changes exactly one thing from the valid one: result, time, magic, lead or
		// length. "%%" does not decode at all.
		for (String k : new String[] {key(0, 44, M, 1, t), key(0, 44, M, 0, t + 1), key(0, 44, M + 1, 0, t),
				key(1, 44, M, 0, t), key(0, 43, M, 0, t), "%%"}) {
			assertFalse(k, api.svc.verifyKey(k));
		}
		api.payResult(key(0, 44, M, 1, t));
		ShadowLooper.idleMainLooper();
		assertEquals("[6支付失败]", calls.toString());
		assertFalse(d.isShowing());
	}

	// The URL's packet decodes to the fields written; @TYPE 4 uses scene 6 and flags 2.
	@Test
	public void packetInUrl() {
		for (int type : new int[] {4, 1}) {
			Dialog d = pay(activity, type);
			String u = shadowOf(web(d)).getLastLoadedUrl();
			// Cuts off the pay-path prefix and the trailing slash, leaving only the packet text.
			String p = u.substring((URL + "/pay/1/q/").length(), u.length() - 1);
			assertTrue(u, u.endsWith("/") && p.matches("[A-Za-z0-9_-]+"));
			ProtoInput in = new ProtoInput(PayCipher.decrypt(PayCodec.decode(p), 7));
			// A fixed header int comes first, then a short count of 16 fields, which matches
			// want.length.
			assertEquals(303692378, in.readInt());
			assertEquals(16, in.readShort());
			Object[] want = {1L, 0, 600, "金币", 77L, "LOCAL", Build.MODEL, "LOCAL", api(d).svc.startTime, 1, "u9",
					type == 4 ? 6 : 1, 5, type == 4 ? 2 : 0, "坦克", Build.VERSION.SDK_INT};
			for (int i = 0; i < want.length; i++) {
				// Each field starts with its number, 1 to 16 in order.
				assertEquals(i + 1, in.readShort());
				Object v = want[i];
				// Strings are read as typed strings. For other fields a further short of 8 marks a
				// long; any other value marks an int. For example, user id 77 comes back as 77L.
				assertEquals(v, v instanceof String ? in.readTypedString(2)
						: in.readShort() == 8 ? (Object) in.readLong() : (Object) in.readInt());
			}
			// Nothing may be left over and no read may have failed.
			assertTrue(in.remaining() == 0 && !in.error);
		}
	}

	// Back key: a page to go back to goes back; none, or a hidden page, closes the window as cancelled, once.
	@Test
	public void backKey() {
		// Kept so the test can check that closing the window restores it.
		int o = activity.getRequestedOrientation();
		Dialog d = pay(activity, 1);
		// While shown, the window sets the activity's requested orientation to 14.
		assertEquals(14, activity.getRequestedOrientation());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With history to go back to, back moves the page back and keeps the window open.
		shadowOf(web(d)).setCanGoBack(true);
		d.dispatchKeyEvent(back);
		assertTrue(d.isShowing());
		assertEquals(1, shadowOf(web(d)).getGoBackInvocations());
		shadowOf(web(d)).setCanGoBack(false);
		d.dispatchKeyEvent(back);
		ShadowLooper.idleMainLooper();
		assertEquals("[5支付取消]", calls.toString());
		assertFalse(d.isShowing());
		// No new dialog was opened by the cancel.
		assertSame(d, ShadowDialog.getLatestDialog());
		assertEquals(o, activity.getRequestedOrientation());
		d = pay(activity, 1);
		// A hidden page counts as closing even without checking history.
		web(d).setVisibility(View.GONE);
		d.dispatchKeyEvent(back);
		ShadowLooper.idleMainLooper();
		assertEquals("[5支付取消, 5支付取消]", calls.toString());
		assertFalse(d.isShowing());
	}

	// The bridge's other calls: loading mark, show again, queryOrder() on return, back closes once paid.
	@Test
	public void bridgeCalls() throws Exception {
		Dialog d = pay(activity, 1);
		APaymentJSAPI api = api(d);
		WebView w = web(d);
		api.setLoading(false);
		// setLoading(false) hides the second child of the WebView's parent.
		assertEquals(View.GONE, ((ViewGroup) w.getParent()).getChildAt(1).getVisibility());
		d.hide();
		api.showWindow();
		assertTrue(d.isShowing());
		RunningTaskInfo t = new RunningTaskInfo();
		t.topActivity = new ComponentName(activity, Activity.class);
		// Gives the ActivityManager a running task list whose top activity is this one.
		shadowOf((ActivityManager) w.getContext().getSystemService("activity")).setTasks(List.of(t));
		api.queryOrderOnReturn();
		String q = "javascript:queryOrder()";
		// queryOrder() is loaded later, not at once, so this polls up to 50 rounds of 200 ms of
		// looper time plus 50 ms of real sleep.
		for (int i = 0; i < 50 && !q.equals(shadowOf(w).getLastLoadedUrl()); i++) {
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		assertEquals(q, shadowOf(w).getLastLoadedUrl());
		// Back is allowed to go back here, which shows that paymentDone makes back close the
		// window instead.
		shadowOf(w).setCanGoBack(true);
		api.paymentDone();
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertEquals("[5支付取消]", calls.toString());
	}

	// A window that cannot be set up fails the payment.
	@Test
	public void noActivity() {
		// An application context cannot host the dialog, so no window appears and the payment
		// fails with code 6.
		assertNull(pay(RuntimeEnvironment.getApplication(), 1));
		assertEquals("[6支付失败]", calls.toString());
	}
}
