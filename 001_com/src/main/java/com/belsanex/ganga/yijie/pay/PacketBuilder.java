package com.belsanex.ganga.yijie.pay;

import java.util.ArrayList;
import java.util.List;

/** Writes parts one after another; a counted packet starts with the number of parts (a short). */
public final class PacketBuilder {

	private final boolean counted;
	private final List<ProtoField> parts = new ArrayList<ProtoField>();

	public PacketBuilder(boolean counted) {
		this.counted = counted;
	}

	public final void addPart(ProtoField part) {
		parts.add(part);
	}

	public final byte[] build() {
		ProtoOutput out = new ProtoOutput();
		if (counted) {
			out.writeShort(parts.size());
		}
		for (ProtoField part : parts) {
			part.writeBody(out);
		}
		return out.toBytes();
	}
}
