/*
 * Handles the server's reply to a create-order request: when the status is "ok" and a
 * payment-method list is present, it copies up to four methods into static slots on CustomerConfig
 * (first, second, platform currency, other) and asks the presenter's view to show the local pay
 * page with the order body. Every other outcome ends in the view's showError instead: a non-ok
 * status, a missing order or list, a body getBody could not produce, or an exception. onError
 * handles transport failures the same way with a localized fail string.
 */
package com.lorlenix.wygamesdk.pay;

import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderPaymentMethod;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import java.util.List;

import okhttp3.ResponseBody;

/**
 * 支付订单创建
 */
class CreateOrderObserver extends WyObserver {

    /**
     * Its view receives the outcome of every branch below, whether success or error.
     */
    final PayPresenterImpl presenter;        //external class reference

    CreateOrderObserver(PayPresenterImpl payPresenterImpl, String tag) {
        super(tag);
        presenter = payPresenterImpl;
    }

    @Override
    public void onComplete() {
        super.onComplete();
    }

    //请求异常失败
    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // Transport failures never reach onNext, so the generic localized pay-fail message is
        // shown here rather than a server errmsg.
        presenter.view.showError(ResourceUtils.getString(ResourceUtils.getResId("wy_pay_request_fail", "string")));
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        // Runs first, before getBody parses the response into ResultCreateOrderBody.
        super.onNext(responseBody);
        try {
            //处理下单返回信息
            ResultCreateOrderBody orderBody = getBody(ResultCreateOrderBody.class);
            if (orderBody != null) {
                // The status string is compared exactly; any value other than "ok" goes to the
                // toast-and-error branch at the end.
                if (orderBody.getStatus().equals("ok")) {
                    //检查支付方式
                    List<ResultCreateOrderPaymentMethod> paymentMethodList;
                    // An ok status with no order or no pay-method list is reported with the
                    // server's errmsg through the view, without a toast.
                    if (orderBody.getOrder() != null && orderBody.getOrder().getPay_method() != null) {
                        paymentMethodList = orderBody.getOrder().getPay_method();
                        //保存各支付方式配置
                        for (ResultCreateOrderPaymentMethod paymentMethodBean : paymentMethodList) {
                            // Each entry is placed in a slot by comparing its name with the names
                            // at positions 0 to 3, in that order. With distinct names, entry 0
                            // fills the first slot, entry 1 the second, and so on. An entry past
                            // the fourth is stored only if its name equals one of the first four,
                            // and it then overwrites that slot.
                            if (paymentMethodBean.getName().equals(paymentMethodList.get(0).getName())) {
                                // Logo, name, URL and type are overwritten only when non-null, so
                                // a null keeps whatever an earlier order stored in that slot.
                                if (paymentMethodBean.getLogo() != null) {
                                    CustomerConfig.firstPayLogo = paymentMethodBean.getLogo();
                                }
                                if (paymentMethodBean.getName() != null) {
                                    CustomerConfig.firstPayName = paymentMethodBean.getName();
                                }

                                if (paymentMethodBean.getOrder_url() != null) {
                                    CustomerConfig.firstPayUrl = paymentMethodBean.getOrder_url();
                                }

                                if (paymentMethodBean.getType() != null) {
                                    CustomerConfig.firstPayType = paymentMethodBean.getType();
                                }
                                // Unlike the other fields, popup is reset to an empty string when
                                // absent, so a popup flag from an earlier order cannot carry over.
                                if (paymentMethodBean.getPopup() != null) {
                                    CustomerConfig.firstPayPopup = paymentMethodBean.getPopup();
                                } else {
                                    CustomerConfig.firstPayPopup = "";
                                }

                                // Each slot clears the logos of the slots after it, and later
                                // entries refill them. Only slots present in this list therefore
                                // end with a logo: a two-entry list leaves first and second logos
                                // set and the platform-currency and other logos empty.
                                CustomerConfig.secondPayLogo = "";
                                CustomerConfig.platformCurrencyLogo = "";
                                CustomerConfig.otherPayLogo = "";
                            } else if (paymentMethodBean.getName().equals(paymentMethodList.get(1).getName())) {
                                if (paymentMethodBean.getLogo() != null) {
                                    CustomerConfig.secondPayLogo = paymentMethodBean.getLogo();
                                }
                                if (paymentMethodBean.getName() != null) {
                                    CustomerConfig.secondPayName = paymentMethodBean.getName();
                                }

                                if (paymentMethodBean.getOrder_url() != null) {
                                    CustomerConfig.secondPayUrl = paymentMethodBean.getOrder_url();
                                }

                                if (paymentMethodBean.getType() != null) {
                                    CustomerConfig.secondPayType = paymentMethodBean.getType();
                                }
                                if (paymentMethodBean.getPopup() != null) {
                                    CustomerConfig.secondPayPopup = paymentMethodBean.getPopup();
                                } else {
                                    CustomerConfig.secondPayPopup = "";
                                }

                                CustomerConfig.platformCurrencyLogo = "";
                                CustomerConfig.otherPayLogo = "";
                            } else if (paymentMethodBean.getName().equals(paymentMethodList.get(2).getName())) {
                                if (paymentMethodBean.getLogo() != null) {
                                    CustomerConfig.platformCurrencyLogo = paymentMethodBean.getLogo();
                                }
                                if (paymentMethodBean.getName() != null) {
                                    CustomerConfig.platformCurrencyName = paymentMethodBean.getName();
                                }

                                if (paymentMethodBean.getOrder_url() != null) {
                                    CustomerConfig.platformCurrencyUrl = paymentMethodBean.getOrder_url();
                                }

                                if (paymentMethodBean.getType() != null) {
                                    CustomerConfig.platformCurrencyType = paymentMethodBean.getType();
                                }
                                if (paymentMethodBean.getPopup() != null) {
                                    CustomerConfig.platformCurrencyPopup = paymentMethodBean.getPopup();
                                } else {
                                    CustomerConfig.platformCurrencyPopup = "";
                                }

                                CustomerConfig.otherPayLogo = "";
                            } else if (paymentMethodBean.getName().equals(paymentMethodList.get(3).getName())) {
                                if (paymentMethodBean.getLogo() != null) {
                                    CustomerConfig.otherPayLogo = paymentMethodBean.getLogo();
                                }
                                if (paymentMethodBean.getName() != null) {
                                    CustomerConfig.otherPayName = paymentMethodBean.getName();
                                }

                                if (paymentMethodBean.getOrder_url() != null) {
                                    CustomerConfig.otherPayUrl = paymentMethodBean.getOrder_url();
                                }

                                if (paymentMethodBean.getType() != null) {
                                    CustomerConfig.otherPayType = paymentMethodBean.getType();
                                }
                                if (paymentMethodBean.getPopup() != null) {
                                    CustomerConfig.otherPayPopup = paymentMethodBean.getPopup();
                                } else {
                                    CustomerConfig.otherPayPopup = "";
                                }
                            }
                        }
                        // The order body is passed on as is; the CustomerConfig slots filled above
                        // are read later by the slot clicks in LocalPayFragment.onClick.
                        presenter.view.showLocalPay(orderBody);
                    } else {
                        presenter.view.showError(orderBody.getErrmsg());
                    }
                } else {
                    // A non-ok status shows the server's errmsg both as a toast and through the
                    // view.
                    ToastUtils.show(orderBody.getErrmsg());
                    presenter.view.showError(orderBody.getErrmsg());
                }
            } else {
                // When no body could be produced, the generic fail string is shown rather than a
                // server message.
                presenter.view.showError(ResourceUtils.getString(ResourceUtils.getResId("wy_pay_request_fail", "string")));
            }
        } catch (Exception e) {
            //捕获数据异常失败
            e.printStackTrace();
            // Any exception thrown while parsing or copying slots lands here and is reported with
            // the generic fail string.
            presenter.view.showError(ResourceUtils.getString(ResourceUtils.getResId("wy_pay_request_fail", "string")));
        }
    }

    @Override
    public void onSubscribe(Disposable d) {

    }
}
