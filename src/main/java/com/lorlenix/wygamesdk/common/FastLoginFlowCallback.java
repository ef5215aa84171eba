package com.lorlenix.wygamesdk.common;

import com.lorlenix.wygamesdk.login.fast.FastLoginManager;
import com.lorlenix.wygamesdk.result.IResult;

/**
 * Login type "0" with a fast-login key: log in with the device's number when it is known, else
 * open the login dialog.
 */
final class FastLoginFlowCallback implements IResult<String> {
    FastLoginFlowCallback() {
    }

    @Override
    public void onSuccess(String phone) {
        FastLoginManager.getInstance().startLogin(WyGameHandler.currentActivity, null);
    }

    @Override
    public void onFail(String msg) {
        WyGameHandler.showLoginDialog("0");
    }
}
