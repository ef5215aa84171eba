/*
 * Model that builds request parameters from the two passwords with LoginParamsBuilder and sends
 * the change-password call through RetrofitUtils, passing the raw response to the given observer.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.utils.LoginParamsBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

/**
 * 修改密码数据
 */
public class ChangePwdModelImpl implements ChangePwdContract.ChangePwdModel {

    @Override
    public void changePwd(String oldPassword, String newPassword, Observer<ResponseBody> observer) {
        RetrofitUtils.getInstance().changePwd(LoginParamsBuilder.getInstance().buildChangePwdParams(oldPassword, newPassword), observer);
    }
}
