package com.belsanex.ganga.yijie.pay;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads what PacketBuilder writes: each part is a tag (short), a length (int) and its body. A part
 * goes to the parser registered for its tag, else to a MessageFactory. A short or bad packet gives
 * null.
 */
public final class PacketReader {

	private final boolean counted;
	private final Map<Integer, MessageParser> parsers = new HashMap<Integer, MessageParser>();

	public PacketReader(boolean counted) {
		this.counted = counted;
	}

	public final void register(int tag, MessageParser parser) {
		parsers.put(tag, parser);
	}

	public final PacketResponse parse(byte[] data) {
		ProtoInput in = new ProtoInput(data);
		int count = counted ? in.readShort() : -1;
		PacketResponse response = new PacketResponse();
		for (int n = 0; !in.error && (counted ? n < count : in.remaining() > 0); n++) {
			int tag = in.readShort();
			int length = in.readInt();
			int offset = in.position;
			in.skip(length);
			if (!in.error) {
				MessageParser parser = parsers.get(tag);
				if (parser == null) {
					parser = new MessageFactory(tag);
				}
				response.parts.put(tag, parser.parse(data, offset, length));
			}
		}
		return in.error ? null : response;
	}
}
