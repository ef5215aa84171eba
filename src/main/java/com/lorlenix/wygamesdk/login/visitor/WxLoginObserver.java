/*
 * Handles the server reply to a WeChat login started with an authorization code. On an "ok" status
 * with a user, it reports a newly created account to FusionUtil under "weixin" and to WyGame's
 * register listener, then builds an AccountInfo and hands it to handleWxLogin. Any other status, a
 * missing user, an unparsed body, a thrown exception or a request error ends in onLoginResult with
 * false and no account.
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

class WxLoginObserver extends WyObserver {


    final VisitorLoginPresenter presenter;

    WxLoginObserver(VisitorLoginPresenter presenter, String tag) {
        super(tag);
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object responseBody) {
        onWxLoginResponse((ResponseBody) responseBody);
    }

    public void onWxLoginResponse(ResponseBody responseBody) {
        // The raw body goes to the superclass before getBody parses it; a null status or created
        // value makes equals throw, and the catch reports that as a failed login.
        super.onNext(responseBody);
        try {
            ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
            if (resultLoginBody != null) {
                if (resultLoginBody.getStatus().equals("ok")) {
                    if (resultLoginBody.getUser() != null) {
                        // Only a created value of "1" counts as a new registration; existing
                        // accounts go straight to building the AccountInfo.
                        if (resultLoginBody.getUser().getCreated().equals("1")){
                            FusionUtil.getInstance().fusionRegister("weixin", resultLoginBody.getUser().getId());
                            if (WyGame.sRegisterAccountListener != null){
                                LoginInfo loginInfo = new LoginInfo(resultLoginBody.getUser().getId(),resultLoginBody.getUser().getToken());
                                WyGame.sRegisterAccountListener.onRegister(loginInfo);
                            }
                        }
                        AccountInfo accountInfo = new AccountInfo(
                                resultLoginBody.getUser().getId(),
                                resultLoginBody.getUser().getName(),
                                resultLoginBody.getUser().getPassword(),
                                resultLoginBody.getUser().getToken(),
                                ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_wx", "string")), "", System.currentTimeMillis());
                        presenter.handleWxLogin(accountInfo, resultLoginBody);
                    } else {
                        presenter.view.onLoginResult(false, null, ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
                    }
                } else {
                    // The server's own errmsg is both shown as a toast and passed on as the
                    // failure message.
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
