package com.belsanex.ganga.base;

/** An order made by the order server. */
public final class SFOrder {

	public String orderId;
}
