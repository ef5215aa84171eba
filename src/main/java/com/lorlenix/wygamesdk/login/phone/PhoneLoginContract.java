/*
 * Defines the three roles of the phone-number login screen. The view supplies the typed phone and
 * code and shows results, and the presenter validates input on the two button clicks. The model
 * sends the code and login requests and stores the account. Network replies come back through the
 * Observer passed into each model call.
 */
package com.lorlenix.wygamesdk.login.phone;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;

import okhttp3.ResponseBody;

public interface PhoneLoginContract {

    interface PhoneLoginModel {

        void requestVerificationCode(String phone, Observer<ResponseBody> responseBodyObserver);

        void requestLogin(String phone, String code, Observer<ResponseBody> responseBodyObserver);

        /**
         * The presenter passes the password already hashed.
         */
        void saveAccountInfo(String id, String name, String password, String token, String loginType, String phone);
    }

    interface PhoneLoginPresenter extends BasePresenter {
        void onLoginClick();
        void onGetCodeClick();
    }

    interface PhoneLoginView extends BaseView<PhoneLoginPresenter> {

        void showBindPhone(AccountInfo info, String realNameAction);

        void showRealName(AccountInfo info, boolean isAnother);

        /**
         * The presenter always passes true.
         */
        void handleAccountResult(boolean isFinish, AccountInfo info, String realNameAction);

        String getPhone();

        void showTip(String tip);

        void showToast2(String tip);

        String getCode();

        void startCountDown();
    }
}
