/*
 * Told of each PayState a request passes through; RequestDispatcher treats Finished as done and
 * any state but Started as a failure.
 */
package com.belsanex.ganga.yijie.pay;

public interface PayStateListener {

	public abstract void onStateChanged(PayState state);
}
