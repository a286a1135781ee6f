/*
 * Holds the result code and timestamp that verifyKey decodes from a pay key.
 */
package com.belsanex.ganga.yijie.pay;

public final class PayKeyData
{

	public PayKeyData()
	{
	}

	public int resultCode;
	public long timestamp;
}
