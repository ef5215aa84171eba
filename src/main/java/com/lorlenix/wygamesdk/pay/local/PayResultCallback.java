/*
 * Callback for the pay popup dialog that carries one attempt's type, URL and service flag back to
 * LocalPayFragment. Success resumes onPayResult and failure goes to onPayFail.
 */
package com.lorlenix.wygamesdk.pay.local;

import com.lorlenix.wygamesdk.result.IResult;

/**
 * 二次弹框处理回调结果
 */
class PayResultCallback implements IResult {

    final LocalPayFragment fragment;        //external class reference
    final String payType;
    final String payUrl;
    final String showService;

    PayResultCallback(LocalPayFragment localPayFragment, String payType, String payUrl, String showService) {
        this.fragment = localPayFragment;
        this.payType = payType;
        this.payUrl = payUrl;
        this.showService = showService;
    }

    public void dispatchSuccess(String result) {
        fragment.onPayResult(payType, payUrl, showService);
    }

    @Override
    public void onFail(String msg) {
        fragment.onPayFail(msg);
    }

    @Override
    public void onSuccess(Object token) {
        // The token is cast to String, but the result is not used; success always resumes with the
        // stored values.
        dispatchSuccess((String) token);
    }
}
