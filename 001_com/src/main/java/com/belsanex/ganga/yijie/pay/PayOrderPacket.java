/*
 * Serializes one pay order into the text placed in the pay page URL. encode writes a fixed int,
 * then a zero placeholder short, then sixteen fields in tag order 1 to 16. Each field is a 2-byte
 * tag, a 2-byte length and the value; strings carry their own 2-byte length, and null strings are
 * written as length 0. The bytes are encrypted by PayCipher with 7 and the caller's Random, then
 * turned into text by PayCodec. Callers fill the public fields before calling encode.
 */
package com.belsanex.ganga.yijie.pay;

import android.util.Log;

import java.util.Random;

public final class PayOrderPacket
{

	public PayOrderPacket()
	{
		// Protocol version 5 is fixed here and cannot be changed from outside. buildUrl sets
		// sdkVersion again to the same running API level.
		this.protocolVersion = 5;
		this.sdkVersion = android.os.Build.VERSION.SDK_INT;
	}

	private static void writeInt(ProtoOutput protooutput, int i, int j)
	{
		protooutput.writeShort(i);
		protooutput.writeShort(4);
		protooutput.writeInt(j);
	}

	private static void writeLong(ProtoOutput protooutput, int i, long l)
	{
		protooutput.writeShort(i);
		protooutput.writeShort(8);
		protooutput.writeLong(l);
	}

	private static void writeString(ProtoOutput protooutput, int i, String s)
	{
		protooutput.writeShort(i);
		if (s == null) {
			protooutput.writeShort(0);
		} else {
			protooutput.writeString(s, 2);
		}
	}

	public final String encode(Random random)
	{
		Log.e("yijie", "TAG_PROTOCOL_VER=" + protocolVersion);
		ProtoOutput protooutput = new ProtoOutput();
		protooutput.writeInt(303692378);
		protooutput.writeShort(0);
		writeLong(protooutput, 1, appId);
		writeInt(protooutput, 2, payMode);
		writeInt(protooutput, 3, payType);
		writeString(protooutput, 4, productName);
		writeLong(protooutput, 5, amount);
		writeString(protooutput, 6, customerId);
		writeString(protooutput, 7, deviceModel);
		writeString(protooutput, 8, channelId);
		writeLong(protooutput, 9, startTime);
		writeInt(protooutput, 10, platform);
		writeString(protooutput, 11, extraData);
		writeInt(protooutput, 12, sceneFlag);
		writeInt(protooutput, 13, protocolVersion);
		writeInt(protooutput, 14, flags);
		writeString(protooutput, 15, appName);
		writeInt(protooutput, 16, sdkVersion);
		// Store the field count right after the header
		protooutput.putShortAt(16, 4);
		byte[] abyte0 = protooutput.toBytes();
		return PayCodec.encode(PayCipher.encrypt(abyte0, 7, random));
	}


	public String appName;
	public long appId;
	public long amount;
	public String channelId;
	public String customerId;
	public String deviceModel;
	public String extraData;
	public int flags;
	public int payMode;
	public int payType;
	public int platform;
	public String productName;
	private int protocolVersion;
	public int sceneFlag;
	public int sdkVersion;
	public long startTime;



}
