/*
 * Handles the reply to the recovery request. onNext casts the item to ResponseBody and parses it
 * as ResultResetPwdBody. Status ok with a user name hands that name and the plain password entered
 * earlier to the presenter, which shows them on the view. A non-ok status shows the server's
 * errmsg, and a missing body, a request error or a parsing exception shows the failure toast.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.result.ResultResetPwd.ResultResetPwdBody;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import okhttp3.ResponseBody;

class ResetPwdObserver extends WyObserver {

    final RecoverPwdPresenter presenter;
    /**
     * Plain password from the form, kept only so it can be displayed after success.
     */
    final String password;

    ResetPwdObserver(RecoverPwdPresenter presenter, String tag, String password) {
        super(tag);
        this.presenter = presenter;
        this.password = password;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object o) {
        handleResetResponse((ResponseBody) o);
    }

    @Override
    public void onError(Throwable e) {
        // The base class handles the error first, then the generic failure toast is shown.
        super.onError(e);

        presenter.view.showToast(ResourceUtils.getString(
                ResourceUtils.getResId("wy_recover_pwd_fail", "string")
        ));
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }

    public void handleResetResponse(ResponseBody responseBody) {
        // getBody takes only a class, so it parses what super.onNext received; this call must come
        // first.
        super.onNext(responseBody);
        try {
            ResultResetPwdBody body = getBody(ResultResetPwdBody.class);
            if (body != null) {
                // A null status throws into the catch below, which shows the failure toast.
                if (!body.getStatus().equals("ok")) {
                    // A non-ok status shows the server's errmsg both through ToastUtils and
                    // through the view.
                    ToastUtils.show(body.getErrmsg());
                    presenter.view.showToast(body.getErrmsg());
                } else {
                    // Success needs both a user and its name; status ok without them counts as a
                    // failure.
                    if (body.getUser() != null && body.getUser().getName() != null) {
                        presenter.view.showToast(ResourceUtils.getString(
                                ResourceUtils.getResId("wy_recover_pwd_successs", "string")
                        ));
                        String account = body.getUser().getName();
                        presenter.showRecoveredAccount(account, password);
                    } else {
                        presenter.view.showToast(ResourceUtils.getString(
                                ResourceUtils.getResId("wy_recover_pwd_fail", "string")
                        ));
                    }
                }
            } else {
                presenter.view.showToast(ResourceUtils.getString(
                        ResourceUtils.getResId("wy_recover_pwd_fail", "string")
                ));
            }
        } catch (Exception e) {
            // Any exception from parsing or from the calls above ends here with the failure toast.
            e.printStackTrace();
            presenter.view.showToast(ResourceUtils.getString(
                    ResourceUtils.getResId("wy_recover_pwd_fail", "string")
            ));
        }
    }
}
