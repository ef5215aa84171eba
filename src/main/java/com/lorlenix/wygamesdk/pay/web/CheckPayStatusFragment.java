/*
 * Checks an order's payment state with the server and reports the outcome in one status TextView.
 * onCreate reads orderId from the arguments before onCreateView starts the first request, and the
 * id goes into the order-status parameters built by LoginParamsBuilder. The WyObserver reply
 * handler chooses among four outcomes. Only a paid order calls payCallback.onSuccess with the
 * order id and closes the dialog, and the close button is the other way out. Both paths use the
 * static WyGameHandler.payCallback, which may be null.
 */
package com.lorlenix.wygamesdk.pay.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.LoginParamsBuilder;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

import okhttp3.ResponseBody;

/**
 * Asks the server whether the order (argument under the wy_order_id string's value) is paid, at
 * once and on each "check again". Paid ends the payment with success; closing before that ends it
 * with a failure.
 */
public class CheckPayStatusFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Stays null when no arguments were given; the request is still built with it.
     */
    private String orderId;
    private TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The key is the resolved wy_order_id string, the same key WebPayFragment uses when it
            // passes the id in.
            orderId = getArguments().getString(ResourceUtils.getString(ResourceUtils.getResId("wy_order_id", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResId("wy_fragment_check_pay_status", "layout"), container, false);
        view.setOnTouchListener(this);
        statusText = view.findViewById(ResourceUtils.getResId("wy_pay_status_tv", "id"));
        Button checkButton = view.findViewById(ResourceUtils.getResId("wy_check_pay_status_btn", "id"));
        Button closeButton = view.findViewById(ResourceUtils.getResId("wy_close_pay_btn", "id"));
        checkButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        ViewUtils.adaptLayout(view.findViewById(ResourceUtils.getResId("wy_check_pay_status_ll", "id")));
        ViewUtils.adaptView(checkButton);
        // Starts the first check only after statusText has been found, because checkStatus writes
        // to it right away.
        checkStatus();
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getResId("wy_check_pay_status_btn", "id")) {
            checkStatus();
        } else if (v.getId() == ResourceUtils.getResId("wy_close_pay_btn", "id")) {
            // The callback is skipped when null, but the pay dialog is dismissed either way.
            if (WyGameHandler.payCallback != null) {
                WyGameHandler.payCallback.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_pay_fail", "string")));
            }
            WyGameHandler.dismissPayDialog();
        }
    }

    private void checkStatus() {
        // The checking text appears on each call, so a repeated click visibly restarts. The reply
        // or an error overwrites it.
        statusText.setText(ResourceUtils.getString(ResourceUtils.getResId("wy_checking_pay_status", "string")));
        RetrofitUtils.getInstance().orderStatus(LoginParamsBuilder.getInstance().buildOrderStatusParams(orderId), new WyObserver() {
            @Override
            public void onNext(ResponseBody value) {
                // super.onNext reads the response into the inherited body string; getBody parses
                // that string, so this call must come first.
                super.onNext(value);
                ResultCreateOrderBody result = getBody(ResultCreateOrderBody.class);
                // A null result means the reply could not be read or was empty.
                if (result == null) {
                    statusText.setText(ResourceUtils.getString(ResourceUtils.getResId("wy_pay_request_fail", "string")));
                } else if (!"ok".equals(result.getStatus())) {
                    statusText.setText(result.getErrmsg());
                } else if (result.getOrder() != null && "1".equals(result.getOrder().getPay_status())) {
                    if (WyGameHandler.payCallback != null) {
                        WyGameHandler.payCallback.onSuccess(orderId);
                    }
                    WyGameHandler.dismissPayDialog();
                } else {
                    statusText.setText(ResourceUtils.getString(ResourceUtils.getResId("wy_order_unpaid", "string")));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A transport error only changes the text; the check button can start another
                // request.
                statusText.setText(ResourceUtils.getString(ResourceUtils.getResId("wy_pay_request_fail", "string")));
            }
        });
    }
}
