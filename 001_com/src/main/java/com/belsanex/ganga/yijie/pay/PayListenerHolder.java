/*
 * Pairs a PayStateListener with an arbitrary tag object in two package-visible fields.
 */
package com.belsanex.ganga.yijie.pay;

public final class PayListenerHolder {

    PayStateListener listener;
    Object tag;

    public PayListenerHolder(PayStateListener listener, Object tag) {
        this.listener = listener;
        this.tag = tag;
    }

}
