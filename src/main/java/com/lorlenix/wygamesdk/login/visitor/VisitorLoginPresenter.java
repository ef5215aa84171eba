/*
 * Connects the login view to the model: each login method sends a request through the model with a
 * matching observer, and the observers call back into one of the handle methods or into the view
 * field directly. Each handle method puts the new token into CustomerConfig before storing it and
 * notifying the view.
 */
package com.lorlenix.wygamesdk.login.visitor;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.utils.PasswordHasher;
import com.lorlenix.wygamesdk.utils.ResourceUtils;

public class VisitorLoginPresenter implements LoginContract.LoginPresenter {

    /**
     * Left package-private; the observers in this package use it directly to report errors and
     * results.
     */
    LoginContract.LoginView view;
    private LoginContract.LoginModel model;

    public VisitorLoginPresenter(LoginContract.LoginView view, LoginContract.LoginModel model) {
        this.view = view;
        this.model = model;
        // Registers this presenter with the view as soon as it is built.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void visitorLogin() {
        model.visitorLogin(new VisitorLoginObserver(this, ""));
    }

    @Override
    public void checkToken(AccountInfo info) {
        model.checkToken(info.getUid(), info.getAccount(), info.getPwd(),
                new TokenLoginObserver(this, "", info));
    }

    @Override
    public void wxLogin(String code) {
        model.wxLogin(code, new WxLoginObserver(this, ""));
    }

    /**
     * 是游客登录
     */
    void handleVisitorLogin(AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
        CustomerConfig.token = resultLoginBody.getUser().getToken();
        CustomerConfig.account = accountInfo.getAccount();
        String name = resultLoginBody.getUser().getName();
        String password = resultLoginBody.getUser().getPassword();

        view.setName(name);
        view.setPassword(password);
        // 存储用户的数据
        model.saveAccount(resultLoginBody.getUser().getId(), name, PasswordHasher.hash(password), resultLoginBody.getUser().getToken(), ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_visitor", "string")), "");
        view.onVisitorLoginSuccess(accountInfo, resultLoginBody);
    }

    /**
     * 是用户已缓存的登录
     */
    void handleTokenLogin(AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
        // 更新缓存中用户信息
        CustomerConfig.token = resultLoginBody.getUser().getToken();
        // Only the token changes for a cached account, so the saved record is updated by id
        // instead of being saved again.
        model.updateToken(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken());
        view.onLoginSuccess(accountInfo, resultLoginBody);
    }


    /**
     * 微信登录
     */
    void handleWxLogin(AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
        CustomerConfig.token = resultLoginBody.getUser().getToken();
        String name = resultLoginBody.getUser().getName();
        String password = resultLoginBody.getUser().getPassword();
        // 存储用户的数据
        model.saveAccount(resultLoginBody.getUser().getId(), name, PasswordHasher.hash(password), resultLoginBody.getUser().getToken(), ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_wx", "string")), "");
        view.onLoginSuccess(accountInfo, resultLoginBody);
    }
}
