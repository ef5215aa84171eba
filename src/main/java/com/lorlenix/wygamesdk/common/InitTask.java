/*
 * Wraps a deferred call to the four-argument WyGame.init. The app id, secret, activity and result
 * callback are captured at construction so initialization can be posted as a Runnable.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;

import com.lorlenix.wygamesdk.result.IResult;

final class InitTask implements Runnable {
    final String appId;
    final String appSecret;
    final Activity activity;
    final IResult callback;

    InitTask(String appId, String appSecret, Activity activity, IResult iResult) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.activity = activity;
        this.callback = iResult;
    }

    @Override
    public void run() {
        WyGame.init(this.appId, this.appSecret, this.activity, this.callback);
    }
}
