/*
 * Turns the server reply to a UnionPay order request into a message for the activity's handler. It
 * sends what = 1 with the transaction number when the result code is 0 and the number is
 * non-empty, otherwise what = 0 with an error text.
 */
package com.belsanex.ganga.yijie.pay;

import android.os.Message;
import android.util.Log;

final class OrderResponseCallback implements ResponseCallback {

	private UnionPayActivity activity;

	OrderResponseCallback(UnionPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(boolean isSuccess, ProtoReader reader, String errorMsg) {
		Log.e(UnionPayActivity.LOG_TAG , "## response:"+isSuccess);

		if (isSuccess) {
			int result = reader.reader.readInt();
			String tn = reader.readString(2);
			Log.e(UnionPayActivity.LOG_TAG , ""+tn);
			// Used only when the result code is non-zero.
			String failMsg = reader.readString(2);

			if (result == 0) {
				Message msg = activity.mHandler.obtainMessage();
				if( tn != null && !tn.isEmpty() ) {
					msg.what = 1;
					msg.obj = tn;
				} else {
					msg.what = 0;
					msg.obj = "获取订单为空";
				}
				activity.mHandler.sendMessage(msg);
			} else {
				Message msg = activity.mHandler.obtainMessage();
				msg.what = 0;
				msg.obj = failMsg;
				activity.mHandler.sendMessage(msg);
			}
		}
	}

}
