package com.belsanex.ganga.yijie.pay;

/** The UnionPay activity that the manifest declares. */
public final class UnionPayEntryActivity extends UnionPayActivity {
}
