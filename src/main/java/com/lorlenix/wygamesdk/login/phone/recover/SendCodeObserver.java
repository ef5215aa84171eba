/*
 * Handles the reply to the verification code request. onNext casts the item to ResponseBody and
 * parses it as ResultSmsCodeBody. Status ok starts the countdown on the view and confirms with a
 * toast. A non-ok status shows the server's errmsg, and a missing body or any exception shows the
 * send-error message.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.result.ResultSmsCode.ResultSmsCodeBody;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import okhttp3.ResponseBody;

class SendCodeObserver extends WyObserver {

    final RecoverPwdPresenter presenter;

    SendCodeObserver(RecoverPwdPresenter presenter, String tag) {
        super(tag);
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {
        handleSendCodeResponse((ResponseBody) o);
    }

    @Override
    public void onError(Throwable e) {
        // Unlike ResetPwdObserver, no toast is added here; only the base class's error handling
        // runs.
        super.onError(e);
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }

    public void handleSendCodeResponse(ResponseBody responseBody) {
        // Must run before getBody, which parses what the base class received here.
        super.onNext(responseBody);

        try {
            ResultSmsCodeBody body = getBody(ResultSmsCodeBody.class);
            if (body != null) {
                // Status is compared case-sensitively with "ok"; a null status throws and lands in
                // the catch.
                if (!body.getStatus().equals("ok")) {
                    ToastUtils.show(body.getErrmsg());
                    presenter.view.showToast(body.getErrmsg());
                } else {
                    // The countdown starts only on an ok reply, so the button stays enabled after
                    // a failed send.
                    presenter.view.startCountDown();
                    presenter.view.showToast(ResourceUtils.getString(
                            ResourceUtils.getResId("wy_verification_code_sent", "string")
                    ));
                }
            } else {
                presenter.view.showToast(ResourceUtils.getString(
                        ResourceUtils.getResId("wy_verification_code_send_error", "string")
                ));
            }
        } catch (Exception e) {
            e.printStackTrace();
            presenter.view.showToast(ResourceUtils.getString(
                    ResourceUtils.getResId("wy_verification_code_send_error", "string")
            ));
        }
    }
}
