/*
 * The parts of one read packet, by tag; PacketReader fills the map and getPart gives null for a
 * tag that was absent.
 */
package com.belsanex.ganga.yijie.pay;

import java.util.HashMap;
import java.util.Map;

public final class PacketResponse {

	/**
	 * A tag that appears twice keeps only its last part, since put replaces the earlier one.
	 */
	final Map<Integer, ProtoMessage> parts = new HashMap<Integer, ProtoMessage>();

	public final ProtoMessage getPart(int tag) {
		return parts.get(tag);
	}
}
