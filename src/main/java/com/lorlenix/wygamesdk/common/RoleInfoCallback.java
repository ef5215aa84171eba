/*
 * The observer for the role-report request. The game gets no callback; each outcome only becomes a
 * log line. onNext reads the reply as ResultPublicBody and logs the role name when the status is
 * "ok", otherwise the server's error text. An exception while reading the reply is caught and
 * logged as a failure, as is a transport error in onError.
 */
package com.lorlenix.wygamesdk.common;

import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.result.ResultPublic.ResultPublicBody;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import okhttp3.ResponseBody;

/**
 * Reply to a role report; the game gets no callback, the outcome is only logged.
 */
public final class RoleInfoCallback extends WyObserver<ResponseBody> {
    final RoleInfo roleInfo;

    public RoleInfoCallback(RoleInfo roleInfo) {
        // Built with an empty string for WyObserver's constructor.
        super("");
        this.roleInfo = roleInfo;
    }

    /**
     * Empty, so the subscription's Disposable is not kept.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResponseBody value) {
        // WyObserver's own handling of the body runs before getBody reads it here.
        super.onNext(value);
        try {
            ResultPublicBody body = getBody(ResultPublicBody.class);
            if (body != null && body.getStatus().equals("ok")) {
                ToastUtils.logInfo("角色上报成功: " + roleInfo.getRoleName());
            } else {
                // A missing body is logged with empty error text.
                ToastUtils.logError("角色上报失败: " + (body != null ? body.getErrmsg() : ""));
            }
        } catch (Exception e) {
            ToastUtils.logError("角色上报失败: " + e);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        ToastUtils.logError("角色上报失败: " + e);
    }
}
