/*
 * Builds request parameters from the payment info, with an empty first argument, and hands them
 * with the caller's observer to the shared Retrofit client's createOrder.
 */
package com.lorlenix.wygamesdk.subscribe.MqttPopup.dialog;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.utils.LoginParamsBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

public class PopupModel implements Popup.Model {

    @Override
    public void createOrder(PaymentInfo paymentInfo, Observer<ResponseBody> callBack) {
        RetrofitUtils.getInstance().createOrder(LoginParamsBuilder.getInstance().
                build("", paymentInfo), callBack);
    }
}
