package com.belsanex.ganga.base;

public interface YijiePayListener {

	/** code 2: paid, 5: cancelled, 6: failed. */
	public abstract void onCallBack(int code, String msg);
}
