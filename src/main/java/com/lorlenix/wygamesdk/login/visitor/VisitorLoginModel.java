/*
 * Turns each login request into a call to RetrofitUtils.login with parameters from
 * LoginParamsBuilder, and hands account storage to AccountDatabase. The login type is read from a
 * string resource and passed twice, once inside the built parameters and once as the separate type
 * argument.
 */
package com.lorlenix.wygamesdk.login.visitor;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.db.AccountDatabase;
import com.lorlenix.wygamesdk.utils.LoginParamsBuilder;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

public class VisitorLoginModel implements LoginContract.LoginModel {
    @Override
    public void visitorLogin(Observer<ResponseBody> observer) {
        RetrofitUtils.getInstance().login(LoginParamsBuilder.getInstance().build("", "", "", "", ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_visitor", "string")), "", "", "", "", null), ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_visitor", "string")), observer);
    }

    @Override
    public void wxLogin(String code, Observer<ResponseBody> observer) {
        // Same as visitorLogin except for the type resource and the authorization code, which goes
        // in the sixth builder slot where visitorLogin passes an empty string.
        RetrofitUtils.getInstance().login(LoginParamsBuilder.getInstance().build("", "", "", "", ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_wx", "string")), code, "", "", "", null), ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_wx", "string")), observer);

    }

    @Override
    public void updateToken(String uid, String token) {
        AccountDatabase.updateToken(uid, token);
    }

    @Override
    public void checkToken(String uid, String username, String pwd, Observer<ResponseBody> observer) {
        String loginType = ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_check_token", "string"));
        // Unlike the other two calls, the saved uid, username and password fill the first, third
        // and fourth slots; the type is looked up once and reused for both arguments.
        RetrofitUtils.getInstance().login(LoginParamsBuilder.getInstance().build(uid, "", username, pwd, loginType, "", "", "", "", null), loginType, observer);
    }

    @Override
    public void saveAccount(String uid, String username, String pwd, String token, String type, String qq) {
        AccountDatabase.saveAccount(uid, username, pwd, token, type, qq);
    }
}
