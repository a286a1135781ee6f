/*
 * Tests HttpTask against a local HTTP server that answers /ok with the five bytes "hello" and any
 * other path with status 500. Each request carries a listener that records the reported PayState
 * and the thread it ran on. The run helper starts a task either through PayManager.dispatch or
 * directly from HttpTaskFactory, then waits up to ten seconds for the task's thread. The tests
 * cover each sink kind, which thread hears the result, and the retry count on failure.
 */
package com.yj.cn.of.pg.download.http;

import static org.junit.Assert.*;

import com.belsanex.ganga.base.IUtils;
import com.belsanex.ganga.yijie.pay.PayManager;
import com.belsanex.ganga.yijie.pay.PayRequest;
import com.belsanex.ganga.yijie.pay.PayState;
import com.belsanex.ganga.yijie.pay.ProtoOutput;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
	private HttpServer server;
	/**
	 * Counts requests that reach the server, so retries can be checked.
	 */
	private final AtomicInteger hits = new AtomicInteger();
	/**
	 * Both fields are volatile because the worker thread writes them and the test thread reads
	 * them after join.
	 */
	private volatile PayState heard;
	private volatile Thread on;

	@Before
	public void up() throws Exception {
		// Port 0 lets the system choose a free port, and req reads it back from getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			hits.incrementAndGet();
			boolean ok = x.getRequestURI().getPath().equals("/ok");
			// A length of -1 sends the 500 with no body.
			x.sendResponseHeaders(ok ? 200 : 500, ok ? 5 : -1);
			if (ok) x.getResponseBody().write("hello".getBytes());
			x.close();
		});
		server.start();
	}

	@After
	public void down() {
		server.stop(0);
	}

	private PayRequest req(String path, Object sink, Object handler) {
		return new PayRequest("http://127.0.0.1:" + server.getAddress().getPort() + path, sink, s -> {
			on = Thread.currentThread();
			heard = s;
		}, handler);
	}

	private PayState run(PayRequest r, boolean viaManager) throws Exception {
		// Cleared first so that a result from an earlier run cannot pass for this one.
		heard = null;
		HttpTask t = (HttpTask) (viaManager ? new PayManager().dispatch(r, true) : new HttpTaskFactory().createTask(r));
		if (!viaManager)
			t.start();
		// TaskRunner sets thread to null when it ends, so a null here means the task already
		// finished and there is nothing to join.
		Thread th = t.thread;
		if (th != null)
			th.join(10000);
		return heard;
	}

	/** PayManager.dispatch: a GET's answer lands in each kind of sink; a file is overwritten. */
	@Test
	public void getIntoEachSink() throws Exception {
		File f = File.createTempFile("get", ".txt"), g = File.createTempFile("get", ".txt");
		Files.write(f.toPath(), "stale content".getBytes());
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ProtoOutput w = new ProtoOutput();
		ByteBuffer bb = ByteBuffer.allocate(8);
		byte[] a = new byte[5];
		for (Object s : new Object[] {f, g.getPath(), os, w, bb, a})
			assertEquals(PayState.Finished, run(req("/ok", s, IUtils.ANY_HANDLER), true));
		assertEquals("hello", new String(Files.readAllBytes(f.toPath())));
		assertEquals("hello", new String(Files.readAllBytes(g.toPath())));
		assertEquals("hello", os.toString());
		assertEquals("hello", new String(w.toBytes()));
		assertEquals("hello", new String(bb.array(), 0, bb.position()));
		assertEquals("hello", new String(a));
		f.delete();
		g.delete();
	}

	/** The listener hears on the main handler by default, at once on the worker with ANY_HANDLER. */
	@Test
	public void reportsOnRequestHandler() throws Exception {
		// With a null handler the result is posted to the main looper, so nothing is heard until
		// idleMainLooper runs it on the test thread.
		assertNull(run(req("/ok", null, null), false));
		ShadowLooper.idleMainLooper();
		assertEquals(PayState.Finished, heard);
		assertSame(Thread.currentThread(), on);
		assertEquals(PayState.Finished, run(req("/ok", null, IUtils.ANY_HANDLER), false));
		assertNotSame(Thread.currentThread(), on);
	}

	/** A failing server, or an answer too big for its sink, is tried 4 times, then Error. */
	@Test
	public void retriesThenError() throws Exception {
		for (String p : new String[] {"/fail", "/ok"}) {
			hits.set(0);
			// A 2-byte array cannot hold "hello", so /ok fails here just as /fail does, and both
			// should reach the server 4 times.
			assertEquals(p, PayState.Error, run(req(p, new byte[2], IUtils.ANY_HANDLER), true));
			assertEquals(p, 4, hits.get());
		}
	}
}
