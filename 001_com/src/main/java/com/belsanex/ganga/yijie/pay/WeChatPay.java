/*
 * Singleton that starts a WeChat payment through WXPluginHelper and passes its WeChatPayHandler to
 * receive the result. pay copies the charge, description and order id from the map when it has
 * @CHARGE. Otherwise, the values left from the previous call are sent, starting as 0 and empty
 * strings. A failed cast stops copying at that field.
 */
package com.belsanex.ganga.yijie.pay;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.drarelix.agnag.online.wx.api.WXPluginHelper;

import java.util.Map;

/**
 * 微信支付客户端
 */
public final class WeChatPay {

    private static WeChatPay instance = null;

    private int amount = 0;
    private String chargeDesc = "";
    private String orderId = "";

    private Handler handler = new WeChatPayHandler();

    public static synchronized WeChatPay getInstance() {
        if (instance == null) {
            instance = new WeChatPay();
        }
        return instance;
    }

    public final boolean pay(Activity act, Map info) {
    	try {
	    	if (info != null && info.containsKey("@CHARGE")) {
	    		amount = (Integer) info.get("@CHARGE");
	    		chargeDesc = (String) info.get("@DESC");
	    		orderId = (String) info.get("@APPUSER");
	    	}
    	} catch (Throwable e) {
    		e.printStackTrace();
    	}

    	Log.e("", "WXpay: price=" + amount + " chargeDesc=" + chargeDesc + " orderId=" + orderId);

        WXPluginHelper.pay(act, 1, amount, chargeDesc, orderId, handler);
        // Returns true whatever happens; the payment result arrives later through the handler.
        return true;
    }

}
