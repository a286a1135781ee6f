/*
 * One process-wide holder, made on the first getInstance, of the listener that channel payments
 * report result codes to. Callers such as InstallCancelListener check the listener for null before
 * reporting, so with no listener those results go nowhere.
 */
package com.belsanex.ganga.yijie.pay;

import com.belsanex.ganga.base.YijiePayListener;

/** The listener that the channel payments report to. */
public final class PayCallbackHolder {

	private static PayCallbackHolder instance = null;

	private YijiePayListener listener;

	public static synchronized PayCallbackHolder getInstance() {
		if (instance == null) {
			instance = new PayCallbackHolder();
		}
		return instance;
	}

	public final YijiePayListener getListener() {
		return listener;
	}

	/**
	 * Tests set a recording listener before each payment and set null afterwards.
	 */
	public final void setListener(YijiePayListener listener) {
		this.listener = listener;
	}
}
