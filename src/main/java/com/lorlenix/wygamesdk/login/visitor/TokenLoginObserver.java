/*
 * Handles the server reply to a saved-account token check started by
 * VisitorLoginPresenter.checkToken. The reply is parsed as a ResultLoginBody and branched on its
 * status: "ok" with a user fills the AccountInfo given at construction and passes it to
 * handleTokenLogin, while "relogin" shows the server message and asks the view to log in again.
 * Any other status, a missing body, an exception or a request error reports a failed login through
 * onLoginResult.
 */
package com.lorlenix.wygamesdk.login.visitor;

import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import okhttp3.ResponseBody;

class TokenLoginObserver extends WyObserver {

    /**
     * The same AccountInfo the presenter was given; success changes it in place rather than
     * building a new one.
     */
    final AccountInfo accountInfo;
    final VisitorLoginPresenter presenter;

    TokenLoginObserver(VisitorLoginPresenter presenter, String tag, AccountInfo accountInfo) {
        super(tag);
        this.accountInfo = accountInfo;
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object responseBody) {
        onTokenLoginResponse((ResponseBody) responseBody);
    }

    public void onTokenLoginResponse(ResponseBody responseBody) {
        // The raw body goes to the superclass before getBody is asked for it as a ResultLoginBody;
        // a null status makes equals throw, and the catch below turns that into a failed login.
        super.onNext(responseBody);
        try {
            ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
            if (resultLoginBody != null) {
                if (resultLoginBody.getStatus().equals("ok")) {
                    if (resultLoginBody.getUser() != null) {
                        accountInfo.setUid(resultLoginBody.getUser().getId());
                        accountInfo.setToken(resultLoginBody.getUser().getToken());
                        // The phone is blanked, so after a token login only uid, token and phone
                        // are taken from this reply and the other fields stay as they were.
                        accountInfo.setPhone("");
                        presenter.handleTokenLogin(accountInfo, resultLoginBody);
                    } else {
                        presenter.view.showError(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
                    }
                } else if (resultLoginBody.getStatus().equals("relogin")) {
                    presenter.view.showError(resultLoginBody.getErrmsg());
                    ToastUtils.show(resultLoginBody.getErrmsg());
                    presenter.view.onRelogin(accountInfo);
                } else {
                    ToastUtils.show(resultLoginBody.getErrmsg());
                    presenter.view.onLoginResult(false, null, resultLoginBody.getErrmsg());
                }
            } else {
                presenter.view.onLoginResult(false, null, ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            presenter.view.onLoginResult(false, null, ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
        }
    }


    @Override
    public void onError(Throwable e) {
        super.onError(e);
        presenter.view.onLoginResult(false, null, ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
    }


    @Override
    public void onComplete() {
        super.onComplete();
    }
}
