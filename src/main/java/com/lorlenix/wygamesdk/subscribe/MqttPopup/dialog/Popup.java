/*
 * Groups the view, presenter and model roles for the popup dialog. The model's one operation
 * creates an order from payment info and reports back through an RxJava Observer.
 */
package com.lorlenix.wygamesdk.subscribe.MqttPopup.dialog;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;

import okhttp3.ResponseBody;

public interface Popup {

    interface View extends BaseView<Presenter> {

        void showMsg(String msg);
    }

    interface Presenter extends BasePresenter {

    }

    interface Model {

        void createOrder(PaymentInfo paymentInfo, Observer<ResponseBody> observer);
    }
}
