package com.belsanex.ganga.yijie.pay;

/** One part of a packet, as its parser read it. */
public interface ProtoMessage {
}
