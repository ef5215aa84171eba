/*
 * Shows the payment methods of an already created order, passed in through fragment arguments, and
 * carries the chosen method through to payment. initViews turns each method into a row map for
 * PayMethodAdapter. Row taps update selectedIndex through ItemSelectListener, and the continue
 * button sends that method's type, URL and popup flag to the presenter. The presenter's
 * extra-order request then calls back showPopup or onPayResult, which opens an external URL,
 * replaces this page with WebPayFragment, or shows a toast. Once paymentDone is set, a second web
 * pay and the close button are both ignored.
 */
package com.lorlenix.wygamesdk.pay.local;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderPaymentMethod;
import com.lorlenix.wygamesdk.bean.result.ResultOrderExtra.ResultOrderExtraPopup;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.pay.web.WebPayFragment;
import com.lorlenix.wygamesdk.utils.AppInfo;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtil;
import com.lorlenix.wygamesdk.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * 本地支付选择页
 */
public class LocalPayFragment extends BaseFragment implements View.OnClickListener, PayContract.PayView {

    /**
     * Set through setPresenter, which PayPresenterImpl's constructor calls; it must be bound
     * before any pay button is clicked.
     */
    private PayContract.PayPresenter presenter;

    private LinearLayout payListContainer;

    private ImageView closeIcon;

    private Button continueButton;

    //渠道参数本地持有
    private PaymentInfo paymentInfo;
    /**
     * Set only by markPaymentDone, which only startWebPay calls.
     */
    private boolean paymentDone = false;    //避免重复处理支付流程

    //下单返回的订单号
    private String orderId = "";
    /**
     * Read from arguments in onCreate. Its pay_method list is the source of both the rows and
     * payWithMethod's choice, so row positions and list indexes match.
     */
    private ResultCreateOrderBody orderBody;

    private TimerTask timerTask = null;


    private ListView payListView;
    private ArrayList<Map<String, Object>> payItems;
    /**
     * Starts at 0, matching the row initViews draws as checked, so pressing continue without
     * tapping a row pays with the first method.
     */
    int selectedIndex = 0;

    /**
     * Looks up the method by list index and hands its type, order URL and popup flag to the
     * presenter. A missing order body or a null entry ends the flow through onPayFail.
     */
    private void payWithMethod(int index) {
        if (orderBody == null) {
            onPayFail(ResourceUtils.getString(ResourceUtils.getResId("wy_pay_fail", "string")));
            return;
        }
        ResultCreateOrderPaymentMethod method = orderBody.getOrder().getPay_method().get(index);
        if (method == null) {
            onPayFail(ResourceUtils.getString(ResourceUtils.getResId("wy_pay_fail", "string")));
            return;
        }

        presenter.requestPay(orderId, method.getType(), method.getOrder_url(), method.getPopup());
    }

    private void initViews(View view) {
        payListContainer = view.findViewById(ResourceUtils.getResId("wy_pay_ll", "id"));
        servicePhoneView = view.findViewById(ResourceUtils.getResId("wy_customer_service_phone_tv", "id"));
        closeIcon = view.findViewById(ResourceUtils.getResId("wy_close_pay_iv", "id"));
        continueButton = view.findViewById(ResourceUtils.getResId("wy_continue_pay_btn", "id"));

        payListView = view.findViewById(ResourceUtils.getResId("wy_pay_list_view", "id"));

        closeIcon.setOnClickListener(this);
        continueButton.setOnClickListener(this);


        // Rows are built only when the order carries a pay_method list; otherwise the list view
        // gets no adapter.
        if (orderBody != null && orderBody.getOrder().getPay_method() != null) {
            payItems = new ArrayList<>();
            List<ResultCreateOrderPaymentMethod> paymentMethodList = orderBody.getOrder().getPay_method();
            for (int i = 0; i < paymentMethodList.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("wy_pay_info_type_title", paymentMethodList.get(i).getName());

                // A note containing "<b>" is split around its last "<b>" and last "</b>" into
                // three text parts; for example, "Get 5% <b>bonus</b> now" gives "Get 5% ",
                // "bonus" and " now". When "</b>" is absent, substring throws and the row keeps no
                // extend entries.
                if (!TextUtils.isEmpty(paymentMethodList.get(i).getNote()) && paymentMethodList.get(i).getNote().contains("<b>")) {
                    try {
                        String extend1 = paymentMethodList.get(i).getNote().substring(0, paymentMethodList.get(i).getNote().lastIndexOf("<b>"));
                        String exdend2 = paymentMethodList.get(i).getNote().substring(paymentMethodList.get(i).getNote().lastIndexOf("<b>") + 3, paymentMethodList.get(i).getNote().lastIndexOf("</b>"));
                        String exdend3 = paymentMethodList.get(i).getNote().substring(paymentMethodList.get(i).getNote().lastIndexOf("</b>") + 4);

                        map.put("wy_pay_info_type_extend1", extend1);
                        map.put("wy_pay_info_type_extend2", exdend2);
                        map.put("wy_pay_info_type_extend3", exdend3);
                    } catch (Exception ex) {
                    }
                } else {
                    // A plain note fills only the first part; an empty note sets all three parts
                    // to empty strings.
                    if (!TextUtils.isEmpty(paymentMethodList.get(i).getNote())) {
                        map.put("wy_pay_info_type_extend1", paymentMethodList.get(i).getNote());
                    } else {
                        map.put("wy_pay_info_type_extend1", "");
                        map.put("wy_pay_info_type_extend2", "");
                        map.put("wy_pay_info_type_extend3", "");
                    }
                }

                map.put("wy_pay_left_icon", paymentMethodList.get(i).getLogo());

                // Only row 0 starts with the checked icon, in step with selectedIndex's initial
                // value.
                if (i == 0) {
                    map.put("wy_pay_right_icon", ResourceUtils.getResId("wy_iv_coupon_true", "drawable"));
                } else {
                    map.put("wy_pay_right_icon", ResourceUtils.getResId("wy_iv_pay_un_check", "drawable"));
                }

                payItems.add(map);
            }

            PayMethodAdapter myMethodAdapter = new PayMethodAdapter(payItems, ResourceUtils.getContext(), ResourceUtils.getResId("wy_pay_list_item", "layout"));
            payListView.setAdapter(myMethodAdapter);

            myMethodAdapter.setOnItemSelectListener(new ItemSelectListener(this));
        }

        ViewUtils.adaptLayout(payListContainer);
        ViewUtils.adaptView(continueButton);
    }

    /**
     * Used by the four slot layouts in onClick; unlike payWithMethod, it takes type, URL and popup
     * flag from the CustomerConfig slots.
     */
    private void startPay(String payType, String payUrl, String showCustomer) {
        presenter.requestPay(orderId, payType, payUrl, showCustomer);
    }

    /*
     * 显示支付webview
     */
    private void startWebPay(String payUrl, boolean showWebPay) {
        //避免重复调用
        if (paymentDone) {
            return;
        }
        // The flag is set before the fragment is replaced, so a repeated success callback returns
        // at the check above instead of opening a second web page.
        markPaymentDone();
        openWebPayFragment(payUrl, showWebPay);
    }

    public static LocalPayFragment newInstance() {
        return new LocalPayFragment();
    }

    /*
     * 显示客服电话
     */
    private void showCustomerPhone() {
        // The text is CustomerConfig.customerServicePhone as it stands when onActivityCreated
        // runs.
        if (servicePhoneView != null) {
            servicePhoneView.setText(CustomerConfig.customerServicePhone);
        }
    }

    /*
     * 用户主动关闭
     */
    private void onCloseClicked() {
        //避免重复调用
        if (paymentDone) {
            return;
        }

        //通知cp
        if (WyGameHandler.payCallback != null) {
            // WyGameHandler.payCallback gets a cancel message before the dialog closes; with no
            // callback registered, the dialog still closes.
            WyGameHandler.payCallback.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_already_cancel_pay", "string")));
        }
        closeFragment();
    }

    /*
     * 标记已经进入支付
     */
    private void markPaymentDone() {
        paymentDone = true;
    }

    /**
     * Turns the server's popup description into dialog settings and opens it. is_alpha and
     * close_button count as on only for "1", and orientation defaults to "0". Shade close is
     * turned off only by an explicit "0", so a null still lets a tap on the shade close the
     * dialog.
     */
    @Override
    public void showPopup(ResultOrderExtraPopup popup, String pay_type, String pay_url, String show_service) {
        //是否透明
        boolean isAlpha = popup.getIs_alpha().equals("1");
        //是否右上角显示关闭按钮
        boolean isCloseBtn = popup.getClose_button().equals("1");
        //方向
        String orientation = "0";
        if (popup.getStyle() != null && popup.getStyle().getLandscape() != null) {
            orientation = popup.getStyle().getLandscape();
        }

        //宽高转换为像素
        int width = 0;
        int height = 0;
        // Width and height arrive as dp strings and are converted to pixels with AppInfo.dpToPx.
        // Without a style both stay 0, and a non-numeric value makes parseInt throw.
        if (popup.getStyle() != null) {
            width = AppInfo.dpToPx(Integer.parseInt(popup.getStyle().getWidth()));
            height = AppInfo.dpToPx(Integer.parseInt(popup.getStyle().getHeight()));
        }

        String url = ResourceUtils.formatUrl(popup.getUrl());

        //是否点击阴影关闭
        boolean isShadeClose = true;
        if ((popup.getShade_close() != null && popup.getShade_close().equals("0"))) {
            isShadeClose = false;
        }

        // With an empty URL no dialog opens and the flow stops here. Otherwise the floating ball
        // sidebar is removed, and the dialog's PayResultCallback later resumes through onPayResult
        // or onPayFail with the same type, URL and flag.
        if (!TextUtils.isEmpty(url)) {
            FloatingMagnetView.removeFloatBallSidebar();
            WyGameHandler.showPopupDialog2(getActivity(), width, height, url, isShadeClose, isAlpha, isCloseBtn, orientation, pay_type, new PayResultCallback(this, pay_type, pay_url, show_service));
        }
    }

    public void bindPresenter(PayContract.PayPresenter presenter) {
        this.presenter = presenter;
    }


    /**
     * A showService of "1" takes precedence over the pay type: isPaying is set, the order id goes
     * into WyGameHandler.payExtra, the dialog closes and payUrl opens through
     * ResourceUtils.openUrl.
     */
    @Override
    public void onPayResult(String payType, String payUrl, String showService) {
        //showService为1时关闭支付窗口并打开该地址
        if (!TextUtils.isEmpty(showService) && showService.equals("1")) {
            WyGameHandler.isPaying = true;
            //存储本次支付的订单号
            WyGameHandler.payExtra = orderId;
            //关闭支付窗口
            closeFragment();
            ResourceUtils.openUrl(payUrl);
            return;
        }

        // Only pay types containing "h5" with a non-empty URL go to web pay. For example,
        // "h5_card" passes true to startWebPay and sets isPaying, while "h5_weixin" or "h5_alipay"
        // pass false and leave isPaying unchanged.
        if (payType.contains("h5") && !payUrl.equals("")) {
            //区分支付宝webpay、微信webpay以及普通webpay
            if (!payType.contains("weixin") && !payType.contains("alipay")) {
                WyGameHandler.isPaying = true;
                startWebPay(payUrl, true);
            } else if (payType.contains("weixin") || payType.contains("alipay")) {
                startWebPay(payUrl, false);
            }
        } else {
            ToastUtil.show("支付配置异常");
        }
    }

    /**
     * Replaces the content container with a WebPayFragment. It receives the order id and URL under
     * resource-string keys and the show flag under "is_show_web_pay".
     */
    public void openWebPayFragment(String url, boolean isWibPay) {
        WebPayFragment webPayFragment = WebPayFragment.newInstance();

        Bundle bd = new Bundle();
        bd.putString(ResourceUtils.getString(ResourceUtils.getResId("wy_order_id", "string")), orderId);
        bd.putString(ResourceUtils.getString(ResourceUtils.getResId("wy_key_pay_url", "string")), url);
        bd.putBoolean("is_show_web_pay", isWibPay);
        webPayFragment.setArguments(bd);

        //页面打开
        FragmentUtils.replaceFragment(getFragmentManager(),
                webPayFragment,
                ResourceUtils.getResId("wy_content_fl", "id"));
    }

    /*
     * 支付拉起失败
     */
    public void onPayFail(String msg) {
        //通知cp失败
        if (WyGameHandler.payCallback != null) {
            // The msg argument is not forwarded; the payCallback always receives the generic
            // pay-fail string.
            WyGameHandler.payCallback.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_pay_fail", "string")));
        }
        closeFragment();
    }

    /*
     * 关闭支付fragment
     */
    public void closeFragment() {
        //关闭支付窗口
        WyGameHandler.dismissPayDialog();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showCustomerPhone();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Taps that ResourceUtils.isFastClick reports as too quick are dropped before any id is
        // matched.
        if (ResourceUtils.isFastClick()) {
            return;
        }

        // The four slot layouts read the values CreateOrderObserver stored in CustomerConfig,
        // while the continue button uses selectedIndex against the order body.
        if (v.getId() == ResourceUtils.getResId("wy_second_pay_ll", "id")) {
            startPay(CustomerConfig.secondPayType, CustomerConfig.secondPayUrl, CustomerConfig.secondPayPopup);
            return;
        }

        if (v.getId() == ResourceUtils.getResId("wy_first_pay_ll", "id")) {
            startPay(CustomerConfig.firstPayType, CustomerConfig.firstPayUrl, CustomerConfig.firstPayPopup);
            return;
        }

        if (v.getId() == ResourceUtils.getResId("wy_platfrom_currency_ll", "id")) {
            startPay(CustomerConfig.platformCurrencyType, CustomerConfig.platformCurrencyUrl, CustomerConfig.platformCurrencyPopup);
            return;
        }

        if (v.getId() == ResourceUtils.getResId("wy_other_pay_ll", "id")) {
            startPay(CustomerConfig.otherPayType, CustomerConfig.otherPayUrl, CustomerConfig.otherPayPopup);
            return;
        }

        if (v.getId() == ResourceUtils.getResId("wy_close_pay_iv", "id")) {
            onCloseClicked();
            return;
        }

        if (v.getId() == ResourceUtils.getResId("wy_continue_pay_btn", "id")) {
            payWithMethod(selectedIndex);
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The argument keys are resource strings, so the code that opens this fragment must use
        // the same wy_order_id and wy_order_info strings. With no arguments, orderId stays empty
        // and orderBody null, so no rows are built and continue ends in onPayFail.
        Bundle bd = getArguments();
        if (bd != null) {
            paymentInfo = bd.getParcelable("paymentInfo");
            orderId = bd.getString(ResourceUtils.getString(ResourceUtils.getResId("wy_order_id", "string")));
            orderBody = (ResultCreateOrderBody) bd.getSerializable(ResourceUtils.getString(ResourceUtils.getResId("wy_order_info", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initViews reads orderBody, so onCreate must already have parsed the arguments when it
        // runs here.
        View view = inflater.inflate(ResourceUtils.getResId("wy_fragment_local_pay", "layout"), container, false);
        view.setOnTouchListener(this);

        //控件初始化
        initViews(view);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setPresenter(PayContract.PayPresenter presenter) {
        bindPresenter(presenter);
    }
}
