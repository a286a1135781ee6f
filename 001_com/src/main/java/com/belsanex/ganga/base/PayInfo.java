package com.belsanex.ganga.base;

/** What a payment is for: the charge in fen, its description, the game's user data and user id. */
public final class PayInfo {

	public int amount;
	public String productName;
	public String appUser;
	public long userId;
}
