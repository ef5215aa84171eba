/*
 * Drives the account screen. submit reads the account and password from the view, checks them
 * locally, hashes the password and sends it through WyAccountModel. loginSuccess turns an "ok"
 * reply that carries a user into session state: the token, account name and subscribe flag go into
 * CustomerConfig, the account is saved with its hash, and the view receives an AccountInfo stamped
 * with the current time. A newly created account is first reported to FusionUtil and to any
 * registered listener.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.text.TextUtils;

import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.PasswordHasher;
import com.lorlenix.wygamesdk.utils.ResourceUtils;

import okhttp3.ResponseBody;

public class WyAccountPresenter implements BasePresenter {

    private WyAccountRegisterOrLoginFragment view;
    private WyAccountModel model;

    /**
     * Calls setPresenter on the view, so creating the presenter is enough to wire it to its
     * screen.
     */
    public WyAccountPresenter(WyAccountRegisterOrLoginFragment view, WyAccountModel model) {
        this.view = view;
        this.model = model;
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    public void submit() {
        String account = view.getAccount();
        String password = view.getPassword();
        if (TextUtils.isEmpty(account)) {
            view.showToast2(ResourceUtils.getString(ResourceUtils.getResId("wy_account_can_not_be_empty", "string")));
            return;
        }
        // Measured on what the player typed, before hashing; a short password sends nothing.
        if (password.length() < ResourceUtils.getInteger(ResourceUtils.getResId("wy_pwd_min_length", "integer"))) {
            view.showToast2(ResourceUtils.getString(ResourceUtils.getResId("wy_pwd_length", "string")));
            return;
        }
        // Only the hash leaves this method; the same hash is sent to the server and stored with
        // the saved account.
        final String hashedPwd = PasswordHasher.hash(password);
        model.login(account, hashedPwd, view.isLoginView(), new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                try {
                    ResultLoginBody body = getBody(ResultLoginBody.class);
                    // There are three outcomes: "ok" with a user logs in, any other status shows
                    // the server's errmsg, and "ok" without a user or a null body shows the
                    // generic failure. A null status throws on equals and lands in the catch with
                    // the same generic text.
                    if (body != null && body.getStatus().equals("ok") && body.getUser() != null) {
                        loginSuccess(body, hashedPwd);
                    } else if (body != null && !body.getStatus().equals("ok")) {
                        view.showToast2(body.getErrmsg());
                    } else {
                        view.showToast2(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.showToast2(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.showToast2(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail_please_check_network", "string")));
            }
        });
    }

    private void loginSuccess(ResultLoginBody body, String hashedPwd) {
        String uid = body.getUser().getId();
        String name = body.getUser().getName();
        String token = body.getUser().getToken();
        // A created value of "1" marks a freshly registered account; only then do the register
        // hooks run, before the session fields are set.
        if ("1".equals(body.getUser().getCreated())) {
            FusionUtil.getInstance().fusionRegister("account", uid);
            if (WyGame.sRegisterAccountListener != null) {
                WyGame.sRegisterAccountListener.onRegister(new LoginInfo(uid, token));
            }
        }
        CustomerConfig.token = token;
        CustomerConfig.account = name;
        CustomerConfig.hasSubscribe = body.hasSubscribeAction();
        model.saveAccount(uid, name, hashedPwd, token);
        view.onLoginSuccess(new AccountInfo(uid, name, hashedPwd, token,
                ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_wk_account", "string")), "", System.currentTimeMillis()));
    }
}
