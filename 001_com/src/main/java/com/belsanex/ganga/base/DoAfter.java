/*
 * Receives the outcome of an order request: the order the server made, or a message and the
 * exception that caused the failure.
 */
package com.belsanex.ganga.base;

public interface DoAfter {

	public abstract void afterSuccess(SFOrder order);

	public abstract void afterFailed(String msg, Exception ex);
}
