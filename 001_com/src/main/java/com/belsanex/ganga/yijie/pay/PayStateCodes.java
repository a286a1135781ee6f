/*
 * Integer status codes held in static fields that are not final, so any code can reassign them.
 */
package com.belsanex.ganga.yijie.pay;

public final class PayStateCodes {

    public static int STATE_PENDING = 1;
    public static int STATE_RETRY = 4;
    public static int STATE_CANCEL = 5;
    public static int STATE_FAILED = 6;
    public static int STATE_SUCCESS = 7;

}
