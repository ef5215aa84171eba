/*
 * Contract between the payment dialog, its presenter and the order model. The presenter asks the
 * model to create an order from the view's PaymentInfo. The view then either shows local payment
 * for the created order or reports an error.
 */
package com.lorlenix.wygamesdk.pay;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;

import okhttp3.ResponseBody;

public interface PayContract {
    interface PayView extends BaseView<PayPresenter> {

        PaymentInfo getPaymentInfo();

        void showLocalPay(ResultCreateOrderBody data);

        void showError(String message);
    }

    interface PayModel {

        void createOrder(PaymentInfo paymentInfo, Observer<ResponseBody> observer);
    }

    interface PayPresenter extends BasePresenter {

    }


}
