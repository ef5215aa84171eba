/*
 * Receives WeChat's replies. Each intent, first or new, goes to the WeChat API's handleIntent with
 * this activity as handler. The activity finishes if the API is missing or handleIntent returns
 * false. onResp keeps only an auth response that the login screen asked for, storing its code in
 * preferences, and every callback finishes the activity.
 */
package com.lorlenix.wygamesdk.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.lorlenix.wygamesdk.base.BaseActivity;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.utils.PrefUtil;

/**
 * WeChat calls back here (the game aliases it as its own .wxapi.WXEntryActivity). An auth code
 * asked for by the login screen is stored for FirstLoginFragment.onResume, which logs in with it.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WyGameHandler.createWxApi();
        if (api == null || !api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so getIntent returns the newest one.
        setIntent(intent);
        if (api == null || !api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (FirstLoginFragment.wxAuthRequested && resp instanceof SendAuth.Resp) {
            // The flag is cleared before the result check, so a failed or cancelled auth also ends
            // the request and stores no code.
            FirstLoginFragment.wxAuthRequested = false;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                PrefUtil.getInstance().putString(FirstLoginFragment.wxUserInfoCodeKey, ((SendAuth.Resp) resp).code);
            }
        }
        finish();
    }
}
