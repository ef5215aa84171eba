/*
 * Declares the first login screen's view, presenter and model roles. Each presenter start method
 * has a matching view show method that opens the screen, and Model declares nothing.
 */
package com.lorlenix.wygamesdk.login.first;

import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;

import java.util.List;

public interface LoginContract {

    interface View2 extends BaseView<Presenter> {
        void showVisitorRegister(String uid, String token);

        void showAccountLogin(boolean isLogin);

        void showVisitorRegisterByCode(String code);

        void showVisitorRegisterFromHistory();

        void showPhoneLogin();
    }


    interface Presenter extends BasePresenter {
        void startVisitorLogin();

        void startVisitorRegisterByCode(String code);

        void startVisitorRegister(String uid, String token);

        void startPhoneLogin();

        void startAccountLogin();

        /**
         * Returns the stored accounts, from which FirstLoginFragment picks the visitor one.
         */
        List<AccountInfo> loadSavedAccounts();
    }

    interface Model {
    }


}
