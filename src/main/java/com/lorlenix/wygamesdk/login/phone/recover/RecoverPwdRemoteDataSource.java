/*
 * Network side of recovery. Each method builds form parameters with the LoginParamsBuilder
 * singleton and sends them through the RetrofitUtils singleton. The caller's observer is passed
 * on, so it receives the raw ResponseBody.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.utils.LoginParamsBuilder;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

public class RecoverPwdRemoteDataSource implements RecoverPwdContract.DataSource {

    @Override
    public void requestVerificationCode(String phone, Observer<ResponseBody> observer) {
        // The SMS type comes from wy_verification_code_forget_pwd, marking this code request as a
        // forgot-password one.
        String smsType = ResourceUtils.getString(ResourceUtils.getResId("wy_verification_code_forget_pwd", "string"));
        RetrofitUtils.getInstance().getVerificationCode(
                LoginParamsBuilder.getInstance().buildSmsParams(phone, smsType), observer
        );
    }

    @Override
    public void requestRecoverPwd(String phone, String verificationCode, String hashedPwd, Observer<ResponseBody> observer) {
        RetrofitUtils.getInstance().recoverPwd(
                LoginParamsBuilder.getInstance().buildRecoverPwdParams(
                        phone, verificationCode, hashedPwd), observer
        );
    }
}
