/*
 * Deferred-init wrapper like InitTask, but it calls the five-argument WyGame.init and passes the
 * autoLogin flag through. All values are captured at construction and read once when run executes.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;

import com.lorlenix.wygamesdk.result.IResult;

final class InitWithFlagTask implements Runnable {
    final boolean autoLogin;
    final String appId;
    final String appSecret;
    final Activity activity;
    final IResult callback;

    InitWithFlagTask(String appId, String appSecret, Activity activity, boolean autoLogin, IResult iResult) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.activity = activity;
        this.autoLogin = autoLogin;
        this.callback = iResult;
    }

    @Override
    public void run() {
        WyGame.init(this.appId, this.appSecret, this.activity, this.autoLogin, this.callback);
    }
}
