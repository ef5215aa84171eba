/*
 * Handles the reply to the extra-order request made for one pay attempt and holds that attempt's
 * type, URL and service flag. Only an ok status with a popup shows the popup. Every other outcome
 * goes straight to onPayResult, so this request never stops payment: a transport error, a non-ok
 * status, a null body or an exception.
 */
package com.lorlenix.wygamesdk.pay.local;

import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.result.ResultOrderExtra.ResultOrderExtraBody;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import okhttp3.ResponseBody;

/**
 * 支付订单二次弹窗处理请求
 */
class OrderExtraObserver extends WyObserver {

    final PayPresenterImpl presenter;
    final String payType;
    final String payUrl;
    final String showService;

    OrderExtraObserver(PayPresenterImpl payPresenterImpl, String tag,
                       String payType, String payUrl, String showService) {
        super(tag);
        this.presenter = payPresenterImpl;
        this.payType = payType;
        this.payUrl = payUrl;
        this.showService = showService;
    }

    //请求完成
    @Override
    public void onComplete() {
        super.onComplete();
    }

    //异常情况下，仍然继续支付流程
    @Override
    public void onError(Throwable e) {
        super.onError(e);
        presenter.view.onPayResult(payType, payUrl, showService);
    }

    public void handleExtraResponse(ResponseBody body) {
        // Runs first, before getBody parses the response into ResultOrderExtraBody.
        super.onNext(body);
        try {
            //处理返回的二次弹框信息
            ResultOrderExtraBody extraBody = getBody(ResultOrderExtraBody.class);
            if (extraBody != null) {
                //有对接支付弹窗
                if (extraBody.getStatus().equals("ok")) {
                    if (extraBody.getPopup() != null) {
                        presenter.view.showPopup(extraBody.getPopup(), payType, payUrl, showService);
                    } else {
                        presenter.view.onPayResult(payType, payUrl, showService);
                    }
                } else {
                    // A non-ok status only shows the server's errmsg as a toast before continuing.
                    ToastUtils.show(extraBody.getErrmsg());
                    presenter.view.onPayResult(payType, payUrl, showService);
                }
            } else {
                //异常情况下，仍然继续支付流程
                presenter.view.onPayResult(payType, payUrl, showService);
            }
        } catch (Exception e) {
            e.printStackTrace();
            //异常情况下，仍然继续支付流程
            presenter.view.onPayResult(payType, payUrl, showService);
        }
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        // onNext only delegates, so handleExtraResponse is the one place where replies are
        // handled.
        handleExtraResponse(responseBody);
    }

    @Override
    public void onSubscribe(Disposable d) {

    }
}
