/*
 * Loads a pay URL into a WebView and hands any link that is not http or https to another app, then
 * moves on to the order status check. onCreate reads the order id, pay URL and show flag from the
 * arguments, and onCreateView sets up the WebView, hides it when the flag is false and loads the
 * URL. The close icon and a successful app launch both call showCheckPayStatus. That method
 * replaces this fragment in wy_content_fl with CheckPayStatusFragment, passing the order id under
 * the same key it was read from.
 */
package com.lorlenix.wygamesdk.pay.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtil;

/**
 * Pay page in a WebView. Links to a pay app (weixin:, alipays: ...) open that app; closing the
 * page, or leaving for the app, goes on to the order status check.
 */
public class WebPayFragment extends BaseFragment implements View.OnClickListener {

    private String orderId;
    private String payUrl;
    // false for weixin/alipay pages, which only forward to their app, so the page stays hidden
    private boolean showWebPay;
    private WebView webView;

    public static WebPayFragment newInstance() {
        return new WebPayFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bd = getArguments();
        if (bd != null) {
            // The order id and url keys are the values of string resources. Both stay null without
            // arguments.
            orderId = bd.getString(ResourceUtils.getString(ResourceUtils.getResId("wy_order_id", "string")));
            payUrl = bd.getString(ResourceUtils.getString(ResourceUtils.getResId("wy_key_pay_url", "string")));
            // This key is a literal, unlike the other two. A missing entry gives false, which
            // hides the page.
            showWebPay = bd.getBoolean("is_show_web_pay");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResId("wy_fragment_web_pay", "layout"), container, false);
        view.setOnTouchListener(this);
        view.findViewById(ResourceUtils.getResId("wy_close_pay_iv", "id")).setOnClickListener(this);
        webView = view.findViewById(ResourceUtils.getResId("wy_pay_web_view", "id"));
        // JavaScript and DOM storage are enabled so script-driven pay pages can run and redirect.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https pages itself. Any other
                // scheme, such as a weixin: or alipays: link, is consumed with true and sent to
                // openApp.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                openApp(url);
                return true;
            }
        });
        // INVISIBLE still loads the page, so its redirects to app links reach
        // shouldOverrideUrlLoading even while hidden.
        if (!showWebPay) {
            webView.setVisibility(View.INVISIBLE);
        }
        // A null payUrl is passed straight to loadUrl.
        webView.loadUrl(payUrl);
        return view;
    }

    private void openApp(String url) {
        try {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // scheme. The catch then shows a toast and the user stays on this page without the
            // status check.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            // Runs only after startActivity returned, so the status check follows only an app
            // launch that went through.
            showCheckPayStatus();
        } catch (ActivityNotFoundException e) {
            ToastUtil.showError(ResourceUtils.getString(ResourceUtils.getResId("wy_check_client_install", "string")));
        }
    }

    private void showCheckPayStatus() {
        CheckPayStatusFragment fragment = new CheckPayStatusFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ResourceUtils.getString(ResourceUtils.getResId("wy_order_id", "string")), orderId);
        fragment.setArguments(bundle);
        // The status page takes this fragment's place in the shared wy_content_fl container.
        FragmentUtils.replaceFragment(getFragmentManager(), fragment, ResourceUtils.getResId("wy_content_fl", "id"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getResId("wy_close_pay_iv", "id")) {
            showCheckPayStatus();
        }
    }

    @Override
    public void onDestroyView() {
        // Destroys the WebView before the base class tears the view down. webView is assigned in
        // onCreateView, which this relies on having run.
        webView.destroy();
        super.onDestroyView();
    }
}
