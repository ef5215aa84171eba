/*
 * Handles the reply to the verification-code request. An ok status starts the countdown on the
 * view and shows the sent tip, and a non-ok status shows the server's message. A missing body or
 * any exception shows the send-error tip. The countdown therefore starts only after the server
 * accepts the request, leaving the button usable after a failure.
 */
package com.lorlenix.wygamesdk.login.phone;

import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.result.ResultSmsCode.ResultSmsCodeBody;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import okhttp3.ResponseBody;

class SmsCodeObserver extends WyObserver {

    final PhoneLoginPresenterImpl presenter;

    SmsCodeObserver(PhoneLoginPresenterImpl presenter, String tag) {
        super(tag);
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }


    public void handleSmsResponse(ResponseBody value) {
        // The base observer receives the body before getBody parses it into ResultSmsCodeBody.
        super.onNext(value);
        try {
            ResultSmsCodeBody resultSmsCodeBody = getBody(ResultSmsCodeBody.class);
            if (resultSmsCodeBody != null) {
                if (!resultSmsCodeBody.getStatus().equals("ok")) {
                    ToastUtils.show(resultSmsCodeBody.getErrmsg());
                    presenter.view.showTip(resultSmsCodeBody.getErrmsg());
                    return;
                }
                presenter.view.startCountDown();
                presenter.view.showTip(ResourceUtils.getString(ResourceUtils.getResId("wy_verification_code_sent", "string")));
            } else {
                presenter.view.showTip(ResourceUtils.getString(ResourceUtils.getResId("wy_verification_code_send_error", "string")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            presenter.view.showTip(ResourceUtils.getString(ResourceUtils.getResId("wy_verification_code_send_error", "string")));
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
        // Assumes the stream emits ResponseBody values.
        handleSmsResponse((ResponseBody) value);

    }
}
