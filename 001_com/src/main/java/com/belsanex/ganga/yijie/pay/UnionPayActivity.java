/*
 * Drives a UnionPay purchase. onCreate reads the charge, description, user and type from the
 * launch intent and creates mHandler. It then calls pay, and because onCreate is on the UI thread,
 * runOnUiThread executes run at once. run writes the order fields and sends them to the server
 * with an OrderResponseCallback, which answers through mHandler. A what = 1 message starts the
 * UnionPay plugin with the transaction number, and what = 0 reports code 6 and finishes. The
 * plugin result returns through onActivityResult, which maps success, fail and cancel to listener
 * codes 2, 6 and 5 and then finishes.
 */
package com.belsanex.ganga.yijie.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belsanex.ganga.base.UPfg;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.math.BigDecimal;

public abstract class UnionPayActivity extends Activity implements Handler.Callback, Runnable {

	public static final String LOG_TAG = "ganga";
	public static final int PLUGIN_NEED_UPGRADE = 2;
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_VALID = 0;

	/**
	 * Created in onCreate before pay, so it exists when OrderResponseCallback posts to it.
	 */
	Handler mHandler = null;

	private String id;

    private int chargeFee;
    private String chargeDesc;
    private String appUser;

    /**
     * A set bit 0x10 selects startPay, otherwise startPayByJAR is used; the default of 16 has that
     * bit set.
     */
    private int rechargeType;

    private long userid;
    private String ext1;
    private String ext2;

	private ProgressDialog mLoadingDialog = null;

    public void doStartUnionPayPlugin(Activity activity, String tn, String serverMode) {
        if((rechargeType & 0x10) != 0) { // 银联插件支持
        	int ret = UPPayAssistEx.startPay(this, null, null, tn, serverMode);
            // Either code shows a dialog whose positive button only dismisses it, and any
            // dismissal finishes the activity through FinishOnDismissListener.
            if (ret == PLUGIN_NEED_UPGRADE ||ret== PLUGIN_NOT_INSTALLED) {
            	Log.e(LOG_TAG, " plugin not found or need upgrade!!!");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("");
                builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
                builder.setNegativeButton("", new InstallCancelListener(this));
                builder.setPositiveButton("", new DismissClickListener());
                AlertDialog dialog=builder.create();
                dialog.setOnDismissListener(new FinishOnDismissListener(this));
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
            Log.e(LOG_TAG, String.valueOf(ret));
        } else {
        	Log.e(LOG_TAG, "startPayByJAR");
        	UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn, serverMode);
        }
    }

    public void pay() {
    	runOnUiThread(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        id = i.getStringExtra("");

        chargeFee = i.getIntExtra("@CHARGE", 0);
        chargeDesc = i.getStringExtra("@DESC");
        appUser = i.getStringExtra("@APPUSER");

        rechargeType = i.getIntExtra("@TYPE", 16);

        userid = i.getLongExtra("@USERID", 0);
        ext1 = i.getStringExtra("");
        ext2 = i.getStringExtra("");

       	mHandler = new Handler(this);

        pay();
    }
    
    @Override
	public boolean handleMessage(Message msg) {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        // what = 1 carries the transaction number and what = 0 carries an error text; other values
        // are ignored.
        if (msg.what == 1) {
            String tn = (String) msg.obj;
            doStartUnionPayPlugin(UnionPayActivity.this, tn, UPfg.md);
        } else if (msg.what == 0) {
            String errormsg = (String) msg.obj;

            if (PayCallbackHolder.getInstance().getListener() != null) {
                PayCallbackHolder.getInstance().getListener().onCallBack(6, errormsg);
            }
            UnionPayActivity.this.finish();
        }
		// Returning false lets the Handler also pass the message to its own handleMessage.
		return false;
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing result intent is treated as a user cancel and reported as code 5.
        if (data == null) {
            if (PayCallbackHolder.getInstance().getListener() != null) {
                PayCallbackHolder.getInstance().getListener().onCallBack(5, "用户取消了支付");
            }
            finish();
            return;
        }

        String msg = "";
        // A pay_result other than success, fail or cancel, compared ignoring case, reports nothing
        // but still finishes.
        String str = data.getExtras().getString("pay_result");

        if (str.equalsIgnoreCase("success")) {
            msg = "";

            if (PayCallbackHolder.getInstance().getListener() != null) {
                PayCallbackHolder.getInstance().getListener().onCallBack(2, msg);
            }
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "";

            if (PayCallbackHolder.getInstance().getListener() != null) {
                PayCallbackHolder.getInstance().getListener().onCallBack(6, msg);
            }
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";

            if (PayCallbackHolder.getInstance().getListener() != null) {
                PayCallbackHolder.getInstance().getListener().onCallBack(5, msg);
            }
        }

        Log.e(LOG_TAG, "msg:"+msg);
        finish();
    }

	@Override
	public void run() {
    	// The intent's integer fee is wrapped in a BigDecimal and formatted by AmountFormatter,
    	// and its value field becomes the amount string.
    	String payamount = AmountFormatter.format(new BigDecimal(chargeFee)).value.toString();

        ProtoWriter writer = new ProtoWriter();

        // The fields go out in this fixed order: two literal strings, two UPfg values, then app
        // user, amount, user id and the two extras.
        writer.writeString("5.0.0", 2);
        writer.writeString("01", 2);
        writer.writeString(new String(UPfg.cl), 2);
        writer.writeString(UPfg.mi, 2);
        writer.writeString(appUser, 2);
        writer.writeString(payamount, 2);
        writer.writeString(String.valueOf(userid), 2);
        writer.writeString(ext1, 2);
        writer.writeString(ext2, 2);

        // 发送给服务器
        new ProtoSender().send(this, writer,
                PayStateCodes.STATE_FAILED, PayStateCodes.STATE_SUCCESS,
                new OrderResponseCallback(this));
	}

    int startpay(Activity activity, String orderInfo, int gatewayTag) {
          return 0;
    }
}
