/*
 * Sends the extra-order request through RetrofitUtils, with parameters LoginParamsBuilder builds
 * from the order id and pay type; the reply goes to the given observer.
 */
package com.lorlenix.wygamesdk.pay.local;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.utils.LoginParamsBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import okhttp3.ResponseBody;

/**
 * 通过retrofit异步请求订单二次弹框信息
 */
public class RetrofitOrderExtraRequester implements PayContract.OrderExtraRequester {

    public RetrofitOrderExtraRequester() {
    }

    @Override
    public void requestOrderExtra(String orderId, String payType, Observer<ResponseBody> observer) {
        RetrofitUtils.getInstance().orderExtra(LoginParamsBuilder.getInstance().orderExtraParams(orderId, payType), observer);
    }
}
