/*
 * The six states a pay task reports to a PayStateListener.
 */
package com.belsanex.ganga.yijie.pay;

public enum PayState {

    Canceled, Started, Stopped, Finished, Error, Pending

}
