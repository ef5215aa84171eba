package com.lorlenix.wygamesdk.login.visitor;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;

import okhttp3.ResponseBody;

/**
 * MVP contract of the visitor screen: a new visitor account, a stored account's token check, or a
 * WeChat code login.
 */
public interface LoginContract {

    interface LoginModel {

        void visitorLogin(Observer<ResponseBody> observer);

        void wxLogin(String code, Observer<ResponseBody> observer);

        void updateToken(String uid, String token);

        void checkToken(String uid, String username, String pwd, Observer<ResponseBody> observer);

        void saveAccount(String uid, String username, String pwd, String token, String type, String qq);
    }

    interface LoginPresenter extends BasePresenter {

        void visitorLogin();

        void checkToken(AccountInfo info);

        void wxLogin(String code);
    }

    interface LoginView extends BaseView<LoginPresenter> {

        void setName(String name);

        void setPassword(String password);

        void showError(String msg);

        void hideLoading();

        /**
         * A new visitor account: its name and password are on screen until the player enters the
         * game.
         */
        void onVisitorLoginSuccess(AccountInfo info, ResultLoginBody body);

        void onLoginSuccess(AccountInfo info, ResultLoginBody body);

        /**
         * The stored token is stale: the player logs in with the account's password instead.
         */
        void onRelogin(AccountInfo info);

        void onLoginResult(boolean success, AccountInfo info, String msg);
    }
}
