/*
 * Contract for the change-password screen. The view supplies both passwords and shows results. The
 * presenter runs submit, and the model sends the change request and hands the raw response body to
 * an Observer.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;

import okhttp3.ResponseBody;

public interface ChangePwdContract {

    interface ChangePwdView extends BaseView<ChangePwdPresenter> {
        void showToast(String msg);

        String getOldPassword();

        String getNewPassword();

        void restoreFloatBall();
    }

    interface ChangePwdModel {

        void changePwd(String oldPassword, String newPassword, Observer<ResponseBody> observer);
    }

    interface ChangePwdPresenter extends BasePresenter {

        void submit();
    }


}
