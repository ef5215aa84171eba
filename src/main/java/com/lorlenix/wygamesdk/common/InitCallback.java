/*
 * Receives the result of SDK initialization and moves WyGameHandler.initState to 2 on success or 0
 * on failure, then forwards the result to WyGame.sIResultInit. On success it also starts fast
 * login when it is enabled and has a key, and replays a login that WyGameHandler.login queued
 * while init was pending.
 */
package com.lorlenix.wygamesdk.common;

import android.text.TextUtils;

import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.result.ICallBack;
import com.lorlenix.wygamesdk.utils.ToastUtil;
import com.lorlenix.wygamesdk.utils.ToastUtils;

final class InitCallback implements ICallBack<String> {
    InitCallback() {
    }

    public void onInitSuccess(String msg) {
        WyGameHandler.initState = 2;
        if (WyGame.sIResultInit != null) {
            WyGame.sIResultInit.onSuccess(msg);
        }
        if (CustomerConfig.fastLoginEnabled && !TextUtils.isEmpty(CustomerConfig.fastLoginKey)) {
            WyGameHandler.fastLogin();
        }
        // Resume a login that was requested before initialization finished
        if (WyGameHandler.initPending) {
            WyGameHandler.initPending = false;
            // The replay reuses the activity, switch flag and login type saved by the deferred
            // call. It is skipped when a login dialog is already in progress or no activity was
            // recorded.
            if (!LoginViewDialogFrame.isLogging && WyGameHandler.currentActivity != null) {
                WyGameHandler.login(WyGameHandler.currentActivity, WyGameHandler.fromLogout, WyGameHandler.loginType);
            }
        }
        ToastUtils.logInfo("初始化成功");
    }

    @Override
    public void onFail(String msg) {
        WyGameHandler.initState = 0;
        ToastUtil.showError(msg);
        ToastUtils.logInfo(msg);
        if (WyGame.sIResultInit != null) {
            WyGame.sIResultInit.onFail(msg);
        }
    }

    @Override
    public void onSuccess(String str) {
        onInitSuccess(str);
    }
}
