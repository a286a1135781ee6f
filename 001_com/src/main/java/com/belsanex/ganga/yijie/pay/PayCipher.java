package com.belsanex.ganga.yijie.pay;

import java.util.Random;

/**
 * Scrambles a packet with a key and a random salt; the salt is the first byte of the result.
 * decrypt(encrypt(data, key, random), key) gives data back.
 */
public final class PayCipher {

	public static byte[] encrypt(byte[] data, int key, Random random) {
		byte[] out = new byte[data.length + 1];
		int salt = random.nextInt(256);
		out[0] = (byte) salt;
		for (int i = 0; i < data.length; i++) {
			out[i + 1] = (byte) (data[i] ^ mask(key, salt, i));
		}
		return out;
	}

	public static byte[] decrypt(byte[] data, int key) {
		byte[] out = new byte[data.length - 1];
		int salt = data[0] & 0xff;
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) (data[i + 1] ^ mask(key, salt, i));
		}
		return out;
	}

	private static int mask(int key, int salt, int i) {
		return (salt + key * (i + 1)) * 131 >> 3;
	}
}
