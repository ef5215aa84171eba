/*
 * Handles the change-password reply. On an "ok" status it restores and then removes the float ball
 * and sidebar, tells any switch-account listener to log out, saves the account with the new
 * password, and after one second runs ChangePwdSuccessTask. Any other status shows the server's
 * errmsg. A null body, an exception while handling the reply, or a network error shows the
 * wy_recover_pwd_fail string through the presenter's view.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import android.os.Handler;

import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.result.ResultChangePwd.ResultChangePwdBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.db.AccountDatabase;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import okhttp3.ResponseBody;

/**
 * 修改密码监听
 */
class ChangePwdObserver extends WyObserver {
    final ChangePwdPresenterImpl presenter;
    /**
     * Already hashed by the presenter before this observer is built, so the saved account holds
     * the hashed value, not the typed text.
     */
    final String newPassword;

    ChangePwdObserver(ChangePwdPresenterImpl presenter, String errorTag, String newPassword) {
        super(errorTag);
        this.presenter = presenter;
        this.newPassword = newPassword;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(ResponseBody value) {
        handleResponse(value);
    }

    public void handleResponse(ResponseBody value) {
        super.onNext(value);
        try {
            ResultChangePwdBody body = getBody(ResultChangePwdBody.class);
            if (body != null) {
                // A null status throws NullPointerException, which ends in the catch below with
                // the failure text.
                if (body.getStatus().equals("ok")) {
                    // restoreFloatBall reports the login result and shows the sidebar, which the
                    // next two calls then remove.
                    presenter.view.restoreFloatBall();
                    FloatingMagnetView.removeFloatBallSidebar();
                    WyGameHandler.removeFloatBall();
                    //回调cp，切换用户
                    if (WyGame.sSwitchAccountListener != null) {
                        WyGame.sSwitchAccountListener.onLogout();
                    }
                    AccountDatabase.saveAccount(CustomerConfig.account, newPassword);
                    // new Handler() binds to the calling thread's Looper, so onNext must arrive on
                    // a thread that has one, such as the main thread. Otherwise the constructor
                    // throws and the catch below shows the failure text.
                    new Handler().postDelayed(new ChangePwdSuccessTask(this), 1000);
                } else {
                    ToastUtils.show(body.getErrmsg());
                    presenter.view.showToast(body.getErrmsg());
                }
            } else {
                presenter.view.showToast(ResourceUtils.getString(ResourceUtils.getResId("wy_recover_pwd_fail", "string")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("Exception:" + e);
            presenter.view.showToast(ResourceUtils.getString(ResourceUtils.getResId("wy_recover_pwd_fail", "string")));
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // Any transport or HTTP error ends here with the same failure text as a null body.
        presenter.view.showToast(ResourceUtils.getString(ResourceUtils.getResId("wy_recover_pwd_fail", "string")));
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }
}
