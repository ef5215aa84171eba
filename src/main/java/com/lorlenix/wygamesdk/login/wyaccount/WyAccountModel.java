/*
 * Sends account-and-password login or registration requests and saves a logged-in account locally.
 * login picks the login type from a string resource according to isLogin and passes it both inside
 * the params and as its own argument. saveAccount always records the wk-account type, even after a
 * registration.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.db.AccountDatabase;
import com.lorlenix.wygamesdk.utils.LoginParamsBuilder;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

/**
 * Account and password: login with an existing account, or register a new one. The password
 * arrives already hashed.
 */
public class WyAccountModel {

    public void login(String account, String hashedPwd, boolean isLogin, Observer<ResponseBody> observer) {
        String loginType = ResourceUtils.getString(ResourceUtils.getResId(isLogin ? "wy_login_type_wk_account" : "wy_login_type_register", "string"));
        // Apart from the account, the hashed password and the type, every param is an empty string
        // or null.
        RetrofitUtils.getInstance().login(LoginParamsBuilder.getInstance().build("", "", account, hashedPwd, loginType, "", "", "", "", null), loginType, observer);
    }

    public void saveAccount(String uid, String name, String hashedPwd, String token) {
        AccountDatabase.saveAccount(uid, name, hashedPwd, token, ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_wk_account", "string")), "");
    }
}
