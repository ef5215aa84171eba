/*
 * Declares the three roles of the local pay flow. The view calls the presenter's requestPay, and
 * the presenter asks an OrderExtraRequester to fetch extra-order data into an observer. The view
 * is then told either to show a popup or to continue with onPayResult.
 */
package com.lorlenix.wygamesdk.pay.local;

import io.reactivex.Observer;
import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.result.ResultOrderExtra.ResultOrderExtraPopup;

import okhttp3.ResponseBody;

public interface PayContract {

    /*
     * Presenter接口
     */
    interface PayPresenter extends BasePresenter {

        /*
         * 支付流程触发
         */
        void requestPay(String orderId, String payType, String payUrl,
                        String showCustomer);
    }

    /*
     * Presenter使用，请求二次弹框数据
     */
    interface OrderExtraRequester {

        /*
         * 支付流程二次弹窗请求
         */
        void requestOrderExtra(String orderId, String payType, Observer<ResponseBody> observer);
    }

    /*
     * View接口，由Presenter通知
     */
    interface PayView extends BaseView<PayPresenter> {

        /*
         * 显示二次弹框
         */
        void showPopup(ResultOrderExtraPopup popup, String payType, String payUrl, String showCustomer);

        /*
         * 支付流程继续
         */
        void onPayResult(String payType, String payUrl, String showCustomer);
    }
}
