/*
 * Handles the login result delivered through WyGameHandler.loginCallback. On success it stores uid
 * and token in CustomerConfig, marks the handler logged in, runs fusion login and MQTT
 * subscription when enabled, and notifies WyGame.sIResultLoginInfo. On failure it clears the
 * logged-in flag, logs the message and forwards it to the same listener.
 */
package com.lorlenix.wygamesdk.common;

import android.text.TextUtils;
import android.util.Log;

import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.result.ICallBack;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.ToastUtils;

final class LoginCallback implements ICallBack<LoginInfo> {
    LoginCallback() {
    }

    public void onLoginSuccess(LoginInfo loginInfo) {
        CustomerConfig.uid = loginInfo.getUid();
        CustomerConfig.token = loginInfo.getToken();
        WyGameHandler.isLoggedIn = true;
        // The float ball is added only when channelNum is non-empty and is not "3". An empty
        // channel number skips it.
        if (!TextUtils.isEmpty(FusionUtil.getInstance().channelNum) && !FusionUtil.getInstance().channelNum.equals("3")) {
            WyGameHandler.addFloatBall();
        }
        FusionUtil.getInstance().fusionLogin();
        if (CustomerConfig.hasSubscribe) {
            WyMqttService.subscribe(loginInfo.getUid(), loginInfo.getToken());
        }
        if (WyGame.sIResultLoginInfo != null) {
            WyGame.sIResultLoginInfo.onSuccess(loginInfo);
        }
        // The counter only grows over the process lifetime and is logged after each success.
        WyGame.sLoginSuccessTimes++;
        Log.i("WkGameTimes", "登录成功次数: " + WyGame.sLoginSuccessTimes);
        if (WyGameHandler.currentActivity != null) {
            // environment is dereferenced directly, so it must be non-null whenever an activity is
            // recorded. Only the value "test" shows the test overlay.
            if (CustomerConfig.environment.equals("test")) {
                WyGameHandler.showTestFrame();
            }
        }
    }

    @Override
    public void onFail(String msg) {
        WyGameHandler.isLoggedIn = false;
        ToastUtils.logInfo(msg);
        if (WyGame.sIResultLoginInfo != null) {
            WyGame.sIResultLoginInfo.onFail(msg);
        }
    }

    @Override
    public void onSuccess(LoginInfo loginInfo) {
        onLoginSuccess(loginInfo);
    }
}
