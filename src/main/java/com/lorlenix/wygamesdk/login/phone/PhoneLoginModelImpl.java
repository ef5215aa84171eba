/*
 * Turns the presenter's requests into network calls and a local save. Each request builds a
 * parameter map with LoginParamsBuilder and hands it, together with the caller's Observer, to
 * RetrofitUtils, which delivers the response to that observer. Account saving goes straight to
 * AccountDatabase.
 */
package com.lorlenix.wygamesdk.login.phone;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.db.AccountDatabase;
import com.lorlenix.wygamesdk.utils.LoginParamsBuilder;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import java.util.Map;

import okhttp3.ResponseBody;

public class PhoneLoginModelImpl implements PhoneLoginContract.PhoneLoginModel {


    @Override
    public void requestVerificationCode(String phone, Observer<ResponseBody> responseBodyObserver) {
        Map<String, String> map = LoginParamsBuilder.getInstance().buildSmsParams(phone,ResourceUtils.getString(ResourceUtils.getResId("wy_verification_code_login", "string")));
        RetrofitUtils.getInstance().getVerificationCode(map, responseBodyObserver);
    }

    @Override
    public void requestLogin(String phone, String code, Observer<ResponseBody> responseBodyObserver) {
        // Arguments are positional: only the login type (fifth), phone (seventh) and code (eighth)
        // are filled. The same login type string is also passed to the login call.
        Map<String, String> map = LoginParamsBuilder.getInstance().build("", "","","",
                ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_phone_verification_code", "string")),"",phone,code,"", null);
        RetrofitUtils.getInstance().login(map,
                ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_phone_verification_code", "string")),
                responseBodyObserver);
    }

    @Override
    public void saveAccountInfo(String id, String name, String password, String token, String loginType, String phone) {
        AccountDatabase.saveAccount(id, name, password, token, loginType, phone);
    }
}
