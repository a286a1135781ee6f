package com.belsanex.ganga.yijie.pay;

/** A part that no parser was registered for: its tag and its bytes. */
public final class RawMessage implements ProtoMessage {

	public final int type;
	public ProtoOutput body;

	public RawMessage(int type) {
		this.type = type;
	}
}
