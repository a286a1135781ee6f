/*
 * Robolectric tests for making an order: OrderCreator's request and its handling of the answer,
 * ProtoSender, and packet building and reading through PayCipher and PacketReader. The order
 * server address is set to port 1 on the loopback address, where no exchange completes, and is put
 * back after each test. Answers reach OrderCreator by setting its private loadingDialog and
 * orderPacket fields through reflection and then calling onStateChanged directly.
 */
package com.belsanex.ganga.yijie.pay;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.belsanex.ganga.base.DoAfter;
import com.belsanex.ganga.base.PayInfo;
import com.belsanex.ganga.base.SFOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	private Activity act;
	private byte[] url;
	private final List<String> got = new ArrayList<String>();
	/**
	 * Records afterSuccess as "ok" plus the order id, and afterFailed as "failed".
	 */
	private final DoAfter after = new DoAfter() {
		public void afterSuccess(SFOrder o) {
			got.add("ok " + o.orderId);
		}

		public void afterFailed(String m, Exception e) {
			got.add("failed");
		}
	};

	@Before
	public void setUp() {
		act = Robolectric.buildActivity(Activity.class).setup().get();
		url = OrderUrlBytes.data;
		OrderUrlBytes.data = "http://127.0.0.1:1/".getBytes();
	}

	@After
	public void tearDown() {
		OrderUrlBytes.data = url;
	}

	/**
	 * In packetsReadBack this reads back as 600 gem u1 9, in that order.
	 */
	private PayInfo info() {
		PayInfo i = new PayInfo();
		i.amount = 600;
		i.productName = "gem";
		i.appUser = "u1";
		i.userId = 9L;
		return i;
	}

	private OrderCreator order() {
		OrderCreator oc = new OrderCreator();
		oc.createOrder(act, after, info(), "src", "ch");
		return oc;
	}

	private static ProtoOutput str(String s) {
		ProtoOutput o = new ProtoOutput();
		o.writeString(s, 2);
		return o;
	}

	/**
	 * A counted packet holding one part with the given tag, scrambled with key 7 in the way the
	 * order answer is.
	 */
	private static byte[] packet(int tag, ProtoOutput body) {
		PacketBuilder b = new PacketBuilder(true);
		b.addPart(new RawBytesField(tag, body));
		return PayCipher.encrypt(b.build(), 7, new Random());
	}

	/**
	 * Supplies the dialog that onStateChanged dismisses and the buffer it reads the scrambled
	 * answer from, as a sent request would have.
	 */
	private void answer(OrderCreator oc, byte[] a, PayState s) throws Exception {
		ProtoOutput o = new ProtoOutput();
		o.writeBytes(a);
		for (Object[] f : new Object[][] {{"loadingDialog", new ProgressDialog(act)}, {"orderPacket", o}}) {
			Field x = OrderCreator.class.getDeclaredField((String) f[0]);
			x.setAccessible(true);
			x.set(oc, f[1]);
		}
		oc.onStateChanged(s);
	}

	/**
	 * Unregistered tags come back as RawMessage; this reads that message's body from its start.
	 */
	private static ProtoInput body(PacketResponse p, int tag) {
		RawMessage m = (RawMessage) p.getPart(tag);
		assertEquals(tag, m.type);
		return new ProtoInput(m.body.toBytes());
	}

	/** createOrder: the body under PARAM_B clashes with HttpTask's options, so dialog shown, dismissed, afterFailed. */
	@Test
	public void createOrderFailsCleanly() {
		order();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ProgressDialog);
		// The progress dialog was shown and already dismissed by the time createOrder returned.
		assertFalse(d.isShowing());
		assertEquals(Arrays.asList("failed"), got);
	}

	/** The answer: an order part gives afterSuccess; a bad order part, none, a short packet or Error give afterFailed. */
	@Test
	public void orderAnswer() throws Exception {
		OrderCreator oc = order();
		got.clear();
		ProtoOutput cut = new ProtoOutput();
		// A body that is only a short 9: too short for a string of that length, so the order part
		// fails to parse.
		cut.writeShort(9);
		// Started is ignored. Finished with tag 3 succeeds. A bad body, tag 5 instead of 3, and a
		// one-byte answer (which unscrambles to no bytes) each fail, and so does Error.
		answer(oc, packet(3, str("SF7")), PayState.Started);
		answer(oc, packet(3, str("SF7")), PayState.Finished);
		answer(oc, packet(3, cut), PayState.Finished);
		answer(oc, packet(5, str("SF7")), PayState.Finished);
		answer(oc, new byte[] {1}, PayState.Finished);
		answer(oc, packet(3, str("SF7")), PayState.Error);
		assertEquals(Arrays.asList("ok SF7", "failed", "failed", "failed", "failed"), got);
	}

	/** ProtoSender.send cannot make the exchange (same clash): callback false with a message. */
	@Test
	public void sendFailsCleanly() {
		ProtoWriter w = new ProtoWriter();
		w.writeString("q", 2);
		List<Object> r = new ArrayList<Object>();
		new ProtoSender().send(act, w, 4, 7, (ok, reader, msg) -> r.addAll(Arrays.asList(ok, reader, msg)));
		assertEquals(false, r.get(0));
		assertNull(r.get(1));
		assertNotNull(r.get(2));
	}

	/** The order packet (key 7) reads back part by part; registered parser, raw parts; bad packets give null. */
	@Test
	public void packetsReadBack() {
		PacketBuilder b = new PacketBuilder(true);
		b.addPart(new ContextField(act));
		b.addPart(new OrderBodyPart(info(), "src", "ch"));
		// The packet must come back unchanged through encrypt and decrypt with key 7 before it is
		// read.
		PacketResponse p = new PacketReader(true).parse(PayCipher.decrypt(PayCipher.encrypt(b.build(), 7, new Random()), 7));
		ProtoInput c = body(p, 1), o = body(p, 2);
		// The context part holds app id, channel, customer and package name; the test manifest's
		// meta-data give 1, LOCAL and LOCAL.
		assertEquals("1 LOCAL LOCAL " + act.getPackageName(),
				c.readTypedString(2) + " " + c.readTypedString(2) + " " + c.readTypedString(2) + " " + c.readTypedString(2));
		assertEquals("600 gem u1 9 src ch", o.readInt() + " " + o.readTypedString(2) + " " + o.readTypedString(2) + " "
				+ o.readLong() + " " + o.readTypedString(2) + " " + o.readTypedString(2));
		// Each body is read exactly to its end with no error.
		assertFalse(c.error || o.error || c.remaining() + o.remaining() > 0);
		// An uncounted packet is read until its bytes run out; tag 3 goes to the registered
		// SFOrderParser and tag 8 stays raw.
		PacketBuilder n = new PacketBuilder(false);
		n.addPart(new RawBytesField(3, str("SF7")));
		n.addPart(new RawBytesField(8, str("")));
		PacketReader r = new PacketReader(false);
		r.register(3, new SFOrderParser());
		byte[] raw = n.build();
		p = r.parse(raw);
		assertEquals("SF7", ((OrderResult) p.getPart(3)).getOrder().orderId);
		assertEquals("", body(p, 8).readTypedString(2));
		// Nine bytes hold tag 3's 6-byte header and 3 of its 5 body bytes, so skipping the length
		// runs past the end; dropping the last byte does the same to tag 8's body.
		assertNull(r.parse(Arrays.copyOf(raw, 9)));
		assertNull(r.parse(Arrays.copyOf(raw, raw.length - 1)));
		// Changing the count's second byte claims more parts than the packet holds, so reading the
		// missing part's header fails.
		byte[] more = PayCipher.decrypt(packet(3, str("SF7")), 7);
		more[1] = 2;
		assertNull(new PacketReader(true).parse(more));
	}
}
