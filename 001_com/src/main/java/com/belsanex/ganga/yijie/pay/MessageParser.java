package com.belsanex.ganga.yijie.pay;

public interface MessageParser {

	/** Reads the part body that stands at data[offset] with the given length. */
	public abstract ProtoMessage parse(byte[] data, int offset, int length);
}
