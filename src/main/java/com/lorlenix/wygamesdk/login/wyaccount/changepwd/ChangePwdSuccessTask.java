package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.utils.ResourceUtils;

/**
 * Runs a moment after a password change: the session of the old password ends and the login
 * opens again, as the web centre's re-login does.
 */
class ChangePwdSuccessTask implements Runnable {
    final ChangePwdObserver observer;

    ChangePwdSuccessTask(ChangePwdObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        observer.presenter.view.showToast(ResourceUtils.getString(ResourceUtils.getResId("wy_recover_pwd_successs", "string")));
        WyGame.switchAccount();
    }
}
