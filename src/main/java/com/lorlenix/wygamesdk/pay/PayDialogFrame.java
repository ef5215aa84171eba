/*
 * Payment dialog kept as a single static instance. show2 stores the payment info and optional
 * order id, then shows that instance. onCreate picks a path: with an order id it loads the
 * payment-status screen; otherwise it validates the payment info, unless isFirstLaunch is set, and
 * starts a PayPresenterImpl that creates an order. The view callbacks either swap in a
 * LocalPayFragment or report failure to the pay callback, show an error dialog and close. Closing
 * clears the static instance, so the next getInstance builds a fresh dialog.
 */
package com.lorlenix.wygamesdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.base.BaseDialogFragment;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.pay.local.LocalPayFragment;
import com.lorlenix.wygamesdk.pay.local.RetrofitOrderExtraRequester;
import com.lorlenix.wygamesdk.pay.web.CheckPayStatusFragment;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtil;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.view.CommonDialog;

/**
 * 支付界面
 */
public class PayDialogFrame extends BaseDialogFragment implements PayContract.PayView {
    /**
     * Shared by getInstance, show2 and dismissDialog. It is volatile so the double-checked null
     * test in getInstance sees a fully built object.
     */
    public static volatile PayDialogFrame instance = null;
    private PayContract.PayPresenter presenter;
    private PaymentInfo paymentInfo;
    private String orderId; //查询游戏支付状态用的订单号

    public static PayDialogFrame getInstance() {
        if (instance == null) {
            synchronized (PayDialogFrame.class) {
                if (instance == null) {
                    instance = new PayDialogFrame();
                }
            }
        }
        return instance;
    }

    /**
     * 显示支付状态查询界面
     */
    private void showCheckPayStatus(String orderID) {
        CheckPayStatusFragment checkPayStatusFragment = new CheckPayStatusFragment();
        Bundle bundle = new Bundle();
        // The bundle key is itself a string resource, so the status fragment must read it with the
        // same wy_order_id resource.
        bundle.putString(ResourceUtils.getString(ResourceUtils.getResId("wy_order_id", "string")), orderID);
        checkPayStatusFragment.setArguments(bundle);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The status screen and the local-pay screen both replace the content of wy_content_fl, so
        // whichever is committed last is the one visible.
        ft.replace(ResourceUtils.getResId("wy_content_fl", "id"), checkPayStatusFragment);
        ft.commit();
    }

    private boolean checkPaymentInfo() {
        // Bill number, amount and uid are required. If any is null or empty, the player gets a
        // toast and an error dialog, the pay callback gets onFail, the dialog closes and no order
        // is created.
        if (TextUtils.isEmpty(paymentInfo.getCpBillNo()) ||
                TextUtils.isEmpty(paymentInfo.getOrderAmount()) ||
                TextUtils.isEmpty(paymentInfo.getUid())) {
            showToast(ResourceUtils.getString(ResourceUtils.getResId("wy_fill_in_completely", "string")));
            showError(ResourceUtils.getString(ResourceUtils.getResId("wy_fill_in_completely", "string")));
            dismissDialog();
            return false;
        }
        return true;
    }

    @Override
    public PaymentInfo getPaymentInfo() {
        if (paymentInfo != null) {
            return paymentInfo;
        }
        return null;
    }

    /**
     * The payment info and order id go into this object's fields, but instance is the object
     * shown. So this must be called on the object getInstance returned, while instance is
     * non-null.
     */
    public void show2(Activity activity, PaymentInfo payInfo, String orderID, boolean isFirst) {
        paymentInfo = payInfo;
        orderId = orderID;
        WyGameHandler.isFirstLaunch = isFirst;
        // 更新fusion paymentInfo的orderAmount
        if (payInfo != null && payInfo.getOrderAmount() != null) {
            FusionUtil.orderAmount = payInfo.getOrderAmount();
        }
        if (activity != null) {
            instance.show(activity.getFragmentManager(), "pay");
            // With cancelable off, back presses and outside taps do not close the dialog; only
            // dismissDialog does.
            instance.setCancelable(false);
        } else {
            // With no activity, the player only sees toasts. The dialog is not shown and the pay
            // callback is not called.
            ToastUtil.showLong(ResourceUtils.getString(ResourceUtils.getResId("wy_pay_parameter_error", "string")));
            ToastUtils.show("\u652f\u4ed8\u53c2\u6570\u5f02\u5e38\uff0c\u68c0\u6d4b\u5230\u7a7a\u503c\u53c2\u6570");
        }
    }

    @Override
    public void showLocalPay(ResultCreateOrderBody resultCreateOrderBody) {
        LocalPayFragment localPayFragment = LocalPayFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putParcelable("paymentInfo", paymentInfo);
        bundle.putSerializable(ResourceUtils.getString(ResourceUtils.getResId("wy_order_info", "string")), resultCreateOrderBody);
        // The order id is read from the created order body, so that body must carry an order.
        bundle.putString(ResourceUtils.getString(ResourceUtils.getResId("wy_order_id", "string")), resultCreateOrderBody.getOrder().getId());
        localPayFragment.setArguments(bundle);

        RetrofitOrderExtraRequester model = new RetrofitOrderExtraRequester();
        // The presenter is not kept here; it stays reachable only through whatever its constructor
        // attaches it to.
        new com.lorlenix.wygamesdk.pay.local.PayPresenterImpl(model, localPayFragment);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(ResourceUtils.getResId("wy_content_fl", "id"), localPayFragment);
        ft.commit();
    }

    public void bindPresenter(PayContract.PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(String msg) {
        if (WyGameHandler.payCallback != null) {
            // The callback always gets the generic wy_pay_fail text. msg reaches the player only
            // through the dialog or toast below.
            WyGameHandler.payCallback.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_pay_fail", "string")));
        }
        InitUtil.isShowFloatBall = true;
        WyGameHandler.showFloatBall();

        // Prefers the fragment's own activity and falls back to WyGameHandler.currentActivity. If
        // neither exists, a toast replaces the dialog.
        Activity activity = null;
        if (getActivity() != null) {
            activity = getActivity();
        } else if (WyGameHandler.currentActivity != null) {
            activity = WyGameHandler.currentActivity;
        }
        if (activity != null) {
            new CommonDialog(activity, true,
                    ResourceUtils.getResId("wy_my_dialog", "style"),
                    msg,
                    new CommonDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(ResourceUtils.getString(ResourceUtils.getResId("wy_game_confirm", "string")))
                    .setNegativeButton("")
                    .setTitle("")
                    .show();
        } else {
            ToastUtil.show(msg);
        }
        // Dismissal runs in both branches. The CommonDialog was built on the activity rather than
        // on this fragment, so it stays up after this dialog closes.
        dismissDialog();
    }

    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    public void dismissDialog() {
        // The null test lets repeated calls pass. For example, checkPaymentInfo calls showError,
        // which dismisses and clears instance; the second dismissDialog call then finds null and
        // does nothing.
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME,
                ResourceUtils.getResId("wy_transparent_theme", "style"));
        // An order id takes priority. For example, show2(activity, info, "A1", false) opens the
        // status screen, and the payment info is neither validated nor used to create an order.
        if (!TextUtils.isEmpty(orderId)) {
            showCheckPayStatus(orderId);
        } else {
            if (paymentInfo != null) {
                // When isFirstLaunch is true, validation is skipped and the order is created even
                // with missing fields.
                if (!WyGameHandler.isFirstLaunch && !checkPaymentInfo()) {
                    return;
                }
                PayModelImpl model = new PayModelImpl();
                // The presenter's constructor binds itself through setPresenter, and start then
                // sends the create-order request.
                PayPresenterImpl presenter = new PayPresenterImpl(this, model);
                presenter.start();
            } else {
                // A null payment info gets the same toast and error path as incomplete fields.
                // showError also dismisses the dialog.
                showToast(ResourceUtils.getString(ResourceUtils.getResId("wy_fill_in_completely", "string")));
                showError(ResourceUtils.getString(ResourceUtils.getResId("wy_fill_in_completely", "string")));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtils.getResId("wy_activity_pay", "layout"), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void setPresenter(PayContract.PayPresenter presenter) {
        bindPresenter(presenter);
    }
}
