package com.lorlenix.wygamesdk.pay;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.utils.LoginParamsBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

/**
 * 支付数据
 */
public class PayModelImpl implements PayContract.PayModel {


    @Override
    public void createOrder(PaymentInfo paymentInfo, Observer<ResponseBody> observer) {
        // The first argument to build is always an empty string here. The raw response
        // body goes to observer.
        RetrofitUtils.getInstance().createOrder(LoginParamsBuilder.getInstance().build("", paymentInfo), observer);
    }
}
