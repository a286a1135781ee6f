/*
 * Singleton entry for a web payment. pay copies the type, amount, description, app user and user
 * id from the map when it holds @CHARGE, then opens a WebPayController. Type 4 passes 6 and 2 to
 * the controller and any other type passes 1 and 0; pay always returns true.
 */
package com.belsanex.ganga.yijie.pay;

import android.content.Context;

import com.belsanex.ganga.base.YijiePayListener;

import java.util.Map;

public final class YijiePay {

    /** instance */
    private static YijiePay instance = null;

    /** payType */
    private int payType;
    private int amount;
    private String chargeDesc;
    private String appUser;
    private long userId;

    public static synchronized YijiePay getInstance() {
        if (instance == null) {
            instance = new YijiePay();
        }
        return instance;
    }

    public final boolean pay(Context context, YijiePayListener listener, Map payInfo) {
    	try {
	        // Values persist across calls on the singleton, and because the catch only prints, a
	        // missing key or failed cast leaves later fields at their earlier values.
	        if (payInfo != null && payInfo.containsKey("@CHARGE")) {
	        	payType = (Integer) payInfo.get("@TYPE");
	        	amount = (Integer)payInfo.get("@CHARGE");
	        	chargeDesc = (String)payInfo.get("@DESC");
	        	appUser = (String)payInfo.get("@APPUSER");
	        	userId = (Long)payInfo.get("@USERID");
	        	payInfo.get("");
	        	payInfo.get("");
	        }
    	} catch (Throwable e) {
    		e.printStackTrace();
    	}

        if (payType == 4) {
        	new WebPayController(context, userId, amount, chargeDesc, appUser, 6,
        			 2, listener);
        } else {
        	new WebPayController(context, userId, amount, chargeDesc, appUser, 1,
        			0, listener);
        }

        return true;
    }

}
