/*
 * Activity that receives WeChat SDK callbacks and forwards them to the PayManager singleton.
 * onCreate first asks PayManager to resume the pending payment, and only then passes on the
 * launching intent; later intents arrive through onNewIntent, and onResp hands the result over and
 * closes the activity.
 */
package com.yj.cn.pg.ps.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.yj.cn.of.pg.download.http.AppLog;
import com.yj.cn.of.pg.download.http.PayManager;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (!PayManager.getInstance().resumePay(this)) {
            AppLog.logError("expction 001");
        } else {
            PayManager.getInstance().handleIntent(this, getIntent());
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent instead of the launching one.
        setIntent(intent);
        PayManager.getInstance().handleIntent(this, getIntent());
    }
    
    @Override
    public void onReq(BaseReq req) {
    }
    
    @Override
    public void onResp(BaseResp resp) {
        PayManager.getInstance().handleResponse(this, resp);
        finish();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying this activity ends the whole process.
        System.exit(0);
    }
}
