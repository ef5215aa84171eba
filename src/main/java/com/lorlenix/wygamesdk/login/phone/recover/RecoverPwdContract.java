/*
 * Defines the three roles of the password recovery screen. The view supplies the phone number,
 * code and new password and shows the results. The presenter reacts to the two buttons, and the
 * data source sends requests whose raw responses go to the given observer.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;

import okhttp3.ResponseBody;

public interface RecoverPwdContract {

    interface Presenter extends BasePresenter {

        void onGetCodeClick();

        void onFinishClick();
    }

    interface View2 extends BaseView<Presenter> {

        void showToast(String message);

        void showAccountInfo(String account, String password);

        void startCountDown();

        String getVerificationCode();

        String getPhoneNumber();

        String getNewPassword();

    }

    interface DataSource {

        void requestVerificationCode(String phone, Observer<ResponseBody> observer);

        /**
         * hashedPwd arrives already hashed; the presenter passes the result of PasswordHasher.hash
         * here.
         */
        void requestRecoverPwd(String phone, String verificationCode, String hashedPwd, Observer<ResponseBody> observer);
    }
}
