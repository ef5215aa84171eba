/*
 * Presenter for the local pay page: each requestPay sends an extra-order request, and its
 * OrderExtraObserver reports back through view.
 */
package com.lorlenix.wygamesdk.pay.local;

/**
 * Presenter
 */
public class PayPresenterImpl implements PayContract.PayPresenter {

    private PayContract.OrderExtraRequester requester;
    PayContract.PayView view;

    public PayPresenterImpl(PayContract.OrderExtraRequester requester, PayContract.PayView view) {
        this.requester = requester;

        //view绑定Presenter
        this.view = view;
        // Binding here means the view holds this presenter as soon as the constructor returns.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void requestPay(String orderId, String payType, String payUrl, String showCustomer) {
        //发起订单二次弹框请求
        requester.requestOrderExtra(orderId, payType, new OrderExtraObserver(this,
                "",
                payType, payUrl, showCustomer));
    }
}
