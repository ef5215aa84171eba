/*
 * Handles the reply to the phone login request by parsing the body into ResultLoginBody. A non-ok
 * status shows the server's message. A missing body, a missing user or any exception shows a
 * network-failure tip. An ok reply with a user first reports a new registration when created is 1.
 * It then hands an AccountInfo to the presenter for routing and saves the account.
 */
package com.lorlenix.wygamesdk.login.phone;

import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import okhttp3.ResponseBody;

class PhoneLoginObserver extends WyObserver {

    final PhoneLoginPresenterImpl presenter;
    /**
     * The phone typed at login, kept for saving because the AccountInfo built below has an empty
     * phone field.
     */
    final String phone;

    PhoneLoginObserver(PhoneLoginPresenterImpl presenter, String tag, String phone) {
        super(tag);
        this.presenter = presenter;
        this.phone = phone;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }


    public void handleLoginResponse(ResponseBody value) {
        // The base observer receives the body first, and getBody then parses it into the requested
        // class.
        super.onNext(value);
        try {
            ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
            if (resultLoginBody != null) {
                if (!resultLoginBody.getStatus().equals("ok")) {
                    ToastUtils.show(resultLoginBody.getErrmsg());
                    presenter.view.showTip(resultLoginBody.getErrmsg());
                    return;
                }
                if (resultLoginBody.getUser() != null) {
                    // A created value of "1" marks a newly registered account. It is reported to
                    // FusionUtil as a mobile registration and, if a listener is set, to the
                    // register listener with id and token.
                    if (resultLoginBody.getUser().getCreated().equals("1")) {
                        FusionUtil.getInstance().fusionRegister("mobile", resultLoginBody.getUser().getId());
                        if (WyGame.sRegisterAccountListener != null) {
                            LoginInfo info = new LoginInfo(resultLoginBody.getUser().getId(),resultLoginBody.getUser().getToken());
                            WyGame.sRegisterAccountListener.onRegister(info);
                        }
                    }

                    AccountInfo accountInfo = new AccountInfo(
                            resultLoginBody.getUser().getId(),
                            resultLoginBody.getUser().getName(),
                            resultLoginBody.getUser().getPassword(),
                            resultLoginBody.getUser().getToken(),
                            ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_phone_verification_code", "string")),
                            "",
                            System.currentTimeMillis()
                    );
                    // Routing to the next screen happens before loginWithPhone saves the account.
                    presenter.dispatchLoginActions(accountInfo, resultLoginBody);

                    presenter.loginWithPhone(resultLoginBody.getUser().getId(),
                            resultLoginBody.getUser().getName(),
                            resultLoginBody.getUser().getPassword(),
                            resultLoginBody.getUser().getToken(),
                            phone);
                } else {
                    presenter.view.showTip(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail_please_check_network", "string")));
                }
            } else {
                presenter.view.showTip(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail_please_check_network", "string")));
            }

        } catch (Exception e) {
            e.printStackTrace();
            presenter.view.showTip(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail_please_check_network", "string")));
        }
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

    @Override
    public void onNext(Object value) {
        // Assumes the stream emits ResponseBody values; all parsing happens in
        // handleLoginResponse.
        handleLoginResponse((ResponseBody) value);

    }

}
