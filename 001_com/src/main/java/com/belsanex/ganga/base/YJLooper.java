/*
 * Runs posted tasks on one background HandlerThread, started lazily and shared through instance().
 * quit() stops that thread and clears the shared instance only if it is still this one, so a later
 * instance() starts a fresh thread and an old looper cannot clear a newer one.
 */
package com.belsanex.ganga.base;

import android.os.Handler;
import android.os.HandlerThread;

/** The SDK's background thread. After quit, the next instance() starts a new one. */
public final class YJLooper {

	private static YJLooper instance = null;

	private final HandlerThread thread;
	private final Handler handler;

	private YJLooper() {
		thread = new HandlerThread("YJLooper");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public static synchronized YJLooper instance() {
		if (instance == null) {
			instance = new YJLooper();
		}
		return instance;
	}

	public final void invoke(Runnable runnable, long delayMs) {
		handler.postDelayed(runnable, delayMs);
	}

	public final void quit() {
		synchronized (YJLooper.class) {
			// Checked under the same class lock that instance() takes, so a quit racing with
			// instance() cannot drop a looper that was just made.
			if (instance == this) {
				instance = null;
			}
		}
		// Outside the lock: Looper.quit drops tasks still queued, including delayed ones posted
		// through invoke.
		thread.quit();
	}
}
