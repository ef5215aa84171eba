/*
 * Handles the server reply to a visitor login. When the status is "ok" and a user is present, it
 * reports a newly created account to FusionUtil and to WyGame's register listener, builds an
 * AccountInfo from the returned user and hands it to handleVisitorLogin. Every other outcome,
 * including a request error or an exception, shows an error on the view and hides the loading
 * indicator, while the success path returns before hideLoading is reached.
 */
package com.lorlenix.wygamesdk.login.visitor;

import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import okhttp3.ResponseBody;

class VisitorLoginObserver extends WyObserver {


    final VisitorLoginPresenter presenter;

    VisitorLoginObserver(VisitorLoginPresenter presenter, String tag) {
        super(tag);
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object responseBody) {
        onVisitorLoginResponse((ResponseBody) responseBody);
    }

    public void onVisitorLoginResponse(ResponseBody responseBody) {
        super.onNext(responseBody);
        try {
            ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
            if (resultLoginBody != null) {
                if (resultLoginBody.getStatus().equals("ok")) {
                    if (resultLoginBody.getUser() != null) {
                        // A created value of "1" marks an account made by this request, so
                        // registration is reported only then; a null created value makes equals
                        // throw and the catch handles it as a failed login.
                        if (resultLoginBody.getUser().getCreated().equals("1")){
                            FusionUtil.getInstance().fusionRegister("visitor",resultLoginBody.getUser().getId());
                            // The listener is optional, so it is checked for null; the LoginInfo
                            // it receives carries only the user id and token.
                            if (WyGame.sRegisterAccountListener != null){
                                LoginInfo loginInfo = new LoginInfo(resultLoginBody.getUser().getId(),resultLoginBody.getUser().getToken());
                                WyGame.sRegisterAccountListener.onRegister(loginInfo);
                            }
                        }
                        // The password is kept as received here, the type is the visitor type
                        // resource, the sixth field is empty and the last is the current time in
                        // milliseconds.
                        AccountInfo accountInfo = new AccountInfo(
                                resultLoginBody.getUser().getId(),
                                resultLoginBody.getUser().getName(),
                                resultLoginBody.getUser().getPassword(),
                                resultLoginBody.getUser().getToken(),
                                ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_visitor", "string")), "", System.currentTimeMillis());
                        presenter.handleVisitorLogin(accountInfo, resultLoginBody);
                        // Returning here skips the hideLoading call below, which only the failure
                        // branches reach.
                        return;
                    } else {
                        presenter.view.showError(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
                    }
                } else {
                    presenter.view.showError(resultLoginBody.getErrmsg());
                    ToastUtils.show(resultLoginBody.getErrmsg());
                }
            } else {
                presenter.view.showError(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
            }
            presenter.view.hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
            presenter.view.showError(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
            presenter.view.hideLoading();
        }
    }


    @Override
    public void onError(Throwable e) {
        super.onError(e);
        presenter.view.showError(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
        presenter.view.hideLoading();
    }


    @Override
    public void onComplete() {
        super.onComplete();
    }
}
