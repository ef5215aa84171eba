/*
 * Shows a frameless dialog fragment that hosts a WebView popup, sized and optionally rotated from
 * caller parameters, and turns page navigations into SDK actions. Callers go through
 * showPopupDialog, which stores every setting with setParameter before show(), because
 * onCreateView reads those fields in initView. The WebViewClient's shouldOverrideUrlLoading
 * matches each requested URL against string resources and maps matches to account switching, login
 * screens, phone calls, downloads, WeChat login, clipboard copy, sidebar changes or payment
 * outcomes. When a payment callback is set, closing goes through continuePay or cancelPay, a timed
 * loading dialog, and callBackPayState, which reports success or failure to that callback.
 */
package com.lorlenix.wygamesdk.subscribe.MqttPopup.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.base.BaseDialogFragment;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.download.DownloadService;
import com.lorlenix.wygamesdk.init.WebGameActivity;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.utils.ToastUtil;
import com.lorlenix.wygamesdk.utils.UriUtil;
import com.lorlenix.wygamesdk.utils.ShareUtil;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.AppInfo;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.view.CommonDialog;
import com.lorlenix.wygamesdk.view.JsInterface;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as Popup.View so the PopupPresenter built in onCreate can drive it, though setPresenter
 * keeps no reference to the presenter.
 */
public class PopupDialogFrame extends BaseDialogFragment implements Popup.View {

    /**
     * Page loaded by refreshWebView; it is assigned only in initView, and only when the popup URL
     * is non-empty.
     */
    private String BASE_URL;

    /**
     * These fields copy the showPopupDialog arguments through setParameter and are read once, when
     * onCreateView calls initView.
     */
    private int mWidth;
    private int mHeight;
    private String mUrl;
    private boolean mIsClickClose;
    private boolean mIsAlpha;
    private boolean mIsShowCloseBtn;
    private FrameLayout mRelaLy;
    private View outsideView;
    private WebView webView;
    private ImageView webViewCloseIv;
    private Context context = ResourceUtils.getContext();
    /**
     * Captured from the static holder when the fragment is constructed; initView uses it only to
     * read the current screen orientation.
     */
    private Activity activity = WyGameHandler.currentActivity;
    private boolean isLandscape = false;
    /**
     * Rotation mode: "2" rotates the content by -90 degrees when the activity is in landscape, and
     * "1" rotates it by 90 degrees in portrait. Any other value leaves the layout unrotated.
     */
    private String mLandscape = "0";

    /**
     * A value of "coin_h5" makes continuePay dismiss the popup at once instead of showing the
     * waiting dialog.
     */
    private String mPayType;
    /**
     * Payment result callback. While it is non-null, the close button, outside tap and pay links
     * take the payment path instead of plain removal. hideLoadingDialog clears it.
     */
    IResult<String> mOrderExtraIRsult;
    IWXAPI api;
    ProgressBar mPogressBar;
    /**
     * Set by cancelPay so that the next callBackPayState reports onFail instead of onSuccess. The
     * flag is reset after it is reported.
     */
    private boolean isCancelPay = false;
    private ProgressDialog mProgressDialog;
    /**
     * Timer that later hides the loading dialog; it is created in schedulerHideTimer and cancelled
     * in hideLoadingDialog.
     */
    private Timer mHideTimer;
    private FrameLayout webViewLy;

    @Override
    public void setPresenter(Popup.Presenter presenter) {
    }


    @Override
    public void showMsg(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * Reports the payment outcome to the callback, if one exists. With isCancelPay false it calls
     * onSuccess(""); with true it calls onFail("") and clears the flag, so a later call reports
     * success again.
     */
    private void callBackPayState() {
        if (mOrderExtraIRsult != null) {
            if (!isCancelPay) {
                mOrderExtraIRsult.onSuccess("");
            } else {
                mOrderExtraIRsult.onFail("");
                isCancelPay = false;
            }
        }
    }

    /**
     * The hide timer runs on its own thread. Posting message 99 here moves hideLoadingDialog back
     * onto the thread whose looper this Handler was created with.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 99) {
                hideLoadingDialog();
            }
        }
    };

    /**
     * Reports the payment state before the WebView is destroyed and the dialog dismissed. It uses
     * webView, so it only works after onCreateView has run.
     */
    public void onRemove() {
        callBackPayState();
        webView.removeAllViews();
        webView.destroy();
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is created, for the frameless transparent
        // theme to apply.
        setStyle(STYLE_NO_FRAME, ResourceUtils.getResId("wy_transparent_theme", "style"));
        PopupModel orderParamModel = new PopupModel();
        new PopupPresenter(this, orderParamModel).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResId("wy_fragment_mqtt_popup_web", "layout"), container, false);
        initView(view, mWidth, mHeight, mUrl, mIsClickClose, mIsAlpha, mIsShowCloseBtn);
        // The back key on the dialog removes the popup. Returning false lets the event continue to
        // the dialog's normal handling, which is limited by setCancelable(false).
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    WyGameHandler.removePopupFrame(false);
                }
                return false;
            }
        });
        return view;
    }

    private void initView(View view, int width, int height, String popupUrl, boolean isClickClose, boolean isAlpha, boolean isShowCloseBtn) {
        mRelaLy = view.findViewById(ResourceUtils.getResId("wy_mqtt_web_view_ly", "id"));
        outsideView = view.findViewById(ResourceUtils.getResId("wy_mqtt_web_outside_view", "id"));
        mPogressBar = view.findViewById(ResourceUtils.getResId("wy_float_ball_progress", "id"));
        webView = view.findViewById(ResourceUtils.getResId("wy_mqtt_web_wv", "id"));
        webViewLy = view.findViewById(ResourceUtils.getResId("wy_mqtt_web_ly", "id"));
        webViewCloseIv = view.findViewById(ResourceUtils.getResId("wy_mqtt_web_close", "id"));
        // Tints the close icon with the light-black text color resource.
        webViewCloseIv.setColorFilter(ResourceUtils.getColor(ResourceUtils.getResId("wy_light_black_text_color", "color")));
        if (!isShowCloseBtn) {
            webViewCloseIv.setVisibility(View.GONE);
        }
        // Returning true consumes every key that reaches the WebView, so it never handles its own
        // back-history navigation. When the user confirms exit, the SDK is released and the
        // process is killed.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // releasing the back key asks to exit the game
                if (KeyEvent.ACTION_UP == event.getAction()
                        && keyCode == KeyEvent.KEYCODE_BACK
                        && WyGameHandler.currentActivity != null) {
                    WyGame.exit(WyGameHandler.currentActivity, new OnExitListener() {
                        @Override
                        public void onExit() {
                            WyGameHandler.releaseOnExit();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                }
                return true;
            }
        });
        // Resizes only when a positive size is smaller than the screen; each dimension is checked
        // on its own. For example, on a 1080x1920 screen, width 600 and height 0 set the width to
        // 600 and keep the layout's height.
        if ((width > 0 ||
                height > 0) &&
                (width < AppInfo.getScreenWidth() || height < AppInfo.getScreenHeight())
        ) {
            ViewGroup.LayoutParams params = webViewLy.getLayoutParams();
            int w = View.MeasureSpec.makeMeasureSpec(
                    0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(
                    0, View.MeasureSpec.UNSPECIFIED);
            webViewLy.measure(w, h);
            if (width < AppInfo.getScreenWidth() && width > 0) {
                params.width = width;
            }

            if (height < AppInfo.getScreenHeight() && height > 0) {
                params.height = height;
            }
            webViewLy.setLayoutParams(params);
        }
        if (activity != null) {
            // In landscape with mode "2", the box is laid out with the sizes swapped and then
            // rotated. With long side 1920, short side 1080 and a 1920x1080 request, the params
            // become 1080 wide and 1920 tall. translationX is -(1080-1920)/2 = 420 and
            // translationY is (1080-1920)/2 = -420, both in integer arithmetic.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isLandscape = true;
                if (mLandscape.equals("2")) {
                    int targetWidth = Math.min(width, AppInfo.getScreenLongSide());
                    int targetHeight = Math.min(height, AppInfo.getScreenShortSide());
                    if (webViewLy != null) {
                        webViewLy.setLayoutParams(new FrameLayout.LayoutParams(targetHeight, targetWidth));
                        ObjectAnimator animator = ObjectAnimator.ofFloat(webViewLy, "rotation", -90f);
                        animator.setDuration(800).start();
                        webViewLy.setTranslationX(-(targetHeight - AppInfo.getScreenLongSide()) / 2);
                        webViewLy.setTranslationY((AppInfo.getScreenShortSide() - targetWidth) / 2);
                    }
                }
            } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                isLandscape = false;
                if (mLandscape.equals("1")) {
                    int targetWidth = Math.min(width, AppInfo.getScreenLongSide());
                    int targetHeight = Math.min(height, AppInfo.getScreenShortSide());
                    if (webViewLy != null) {
                        webViewLy.setLayoutParams(new FrameLayout.LayoutParams(targetHeight, targetWidth));
                        ObjectAnimator animator = ObjectAnimator.ofFloat(webViewLy, "rotation", 90f);
                        animator.setDuration(800).start();
                        webViewLy.setTranslationX(-(targetHeight - AppInfo.getScreenLongSide()) / 2);
                        webViewLy.setTranslationY((AppInfo.getScreenShortSide() - targetWidth) / 2);
                    }
                }
            }
        }
        // Taps on the area around the web box close the popup only when isClickClose is set;
        // otherwise that area has no click listener.
        if (isClickClose) {
            outsideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOrderExtraIRsult != null) {
                        continuePay();
                    } else {
                        WyGameHandler.removePopupFrame(false);
                    }
                }
            });
        }
        // Settings and the URL client must be installed before the first loadUrl so that the first
        // page already runs through them.
        initWebview(webView, isAlpha);
        //判断popupUrl地址是否为空
        if (!TextUtils.isEmpty(popupUrl)) {
            // An empty URL loads nothing and leaves BASE_URL as it was. The return-game link later
            // reloads whatever BASE_URL holds.
            BASE_URL = popupUrl;
            refreshWebView();
        }
        // The close button follows the same rule as an outside tap: it takes the payment path when
        // a callback exists, and otherwise removes the popup.
        webViewCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOrderExtraIRsult != null) {
                    continuePay();
                } else {
                    WyGameHandler.removePopupFrame(false);
                }
            }
        });
    }

    /**
     * Leaving the screen during a payment wait hides the loading dialog. That also drops the
     * callback and, if the dialog was showing, dismisses the popup.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mOrderExtraIRsult != null) {
            hideLoadingDialog();
        }
    }

    /**
     * Stopping does the same as pausing, so the wait also ends when the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mOrderExtraIRsult != null) {
            hideLoadingDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Enables JavaScript with the "WyGameSdk" bridge, disables caching and DOM storage, and makes
     * the background fully transparent when isAlpha is set.
     */
    private void initWebview(final WebView loadingWebview, boolean isAlpha) {
        loadingWebview.getSettings().setJavaScriptEnabled(true);
        loadingWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        loadingWebview.setScrollContainer(true);
        loadingWebview.setVerticalScrollBarEnabled(true);
        loadingWebview.setHorizontalScrollBarEnabled(true);
        loadingWebview.addJavascriptInterface(new JsInterface(getActivity()), "WyGameSdk");
        loadingWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        loadingWebview.getSettings().setDomStorageEnabled(false);
        if (isAlpha) {
            loadingWebview.setBackgroundColor(Color.TRANSPARENT);
            loadingWebview.getBackground().setAlpha(0);
        }
        loadingWebview.requestFocus(View.FOCUS_DOWN);
        // The progress bar is shown while a page loads and hidden when the load finishes or
        // reports an error.
        loadingWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mPogressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mPogressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                mPogressBar.setVisibility(View.GONE);
            }

            // Checks run in order and the first match wins; some use equals, some startsWith and
            // one endsWith. Any matched link, and any other non-http(s) URL, returns true so the
            // WebView does not load it. Plain http(s) pages fall through to the default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The switch-account link asks for confirmation and leaves the popup open. On
                // confirm it removes the sidebar, notifies logout, clears the web cache when
                // configured, and switches account only if the logout came from the web.
                if (url.equals(ResourceUtils.getString(ResourceUtils.getResId("wy_switch_account_url", "string")))) {
                    if (WyGameHandler.currentActivity != null) {
                        new CommonDialog(WyGameHandler.currentActivity, true, ResourceUtils.getResId("wy_my_dialog", "style"), ResourceUtils.getString(ResourceUtils.getResId("wy_switch_account_hint", "string")), new CommonDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    FloatingMagnetView.removeFloatBallSidebar();
                                    if (WyGame.sSwitchAccountListener != null) {
                                        WyGame.sSwitchAccountListener.onLogout();
                                        if (!TextUtils.isEmpty(CustomerConfig.switchAccountUrl) &&
                                                CustomerConfig.isSwitchAccountClosed) {
                                            WebGameActivity.clearSwitchAccountCache();
                                        }
                                    }
                                    if (WebGameActivity.isLogoutFromWeb) {
                                        WyGame.switchAccount();
                                    }
                                }
                                dialog.dismiss();
                            }
                        }).setPositiveButton(ResourceUtils.getString(ResourceUtils.getResId("wy_game_confirm", "string"))).setNegativeButton(ResourceUtils.getString(ResourceUtils.getResId("wy_game_cancel", "string"))).setTitle(ResourceUtils.getString(ResourceUtils.getResId("wy_is_switch_account", "string"))).show();
                    }
                    return true;
                } else if (url.equals(ResourceUtils.getString(ResourceUtils.getResId("wy_re_login_url", "string")))) {
                    // Re-login removes the popup first, then notifies any logout listener.
                    // switchAccount runs even when no listener is registered.
                    WyGameHandler.removePopupFrame(false);
                    if (WyGame.sSwitchAccountListener != null) {
                        WyGame.sSwitchAccountListener.onLogout();
                    }
                    WyGame.switchAccount();
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_bind_phone_url", "string")))) {
                    WyGameHandler.removePopupFrame(false);
                    WyGameHandler.showLoginType3();
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_change_password_url", "string")))) {
                    WyGameHandler.removePopupFrame(false);
                    WyGameHandler.showLoginType2();
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_call_phone_url", "string")))) {
                    // The phone number is the raw text after the prefix and is passed on without
                    // decoding.
                    String mobile = url.substring(ResourceUtils.getString(ResourceUtils.getResId("wy_call_phone_url", "string")).length());
                    ResourceUtils.callPhone(mobile);
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_open_other_url", "string")))) {
                    // The whole URL is decoded before slicing, but the slice length comes from the
                    // undecoded prefix resource. A ".apk" anywhere in the decoded URL sends the
                    // address to DownloadService through an explicit component; otherwise it is
                    // opened with openUrl.
                    String realUrl = ResourceUtils.decodeUrl(url);
                    //打开网页地址
                    String webUrl = realUrl.substring(ResourceUtils.getString(ResourceUtils.getResId("wy_open_other_url", "string")).length());
                    if (realUrl.contains(".apk")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setComponent(new ComponentName(ResourceUtils.getContext().getPackageName(), DownloadService.class.getName()));
                        intent.putExtra(ResourceUtils.getString(ResourceUtils.getResId("wy_key_download_url", "string")), webUrl);
                        ResourceUtils.getContext().startService(intent);
                    } else {
                        ResourceUtils.openUrl(webUrl);
                    }
                    return true;
                } else if (url.equals(ResourceUtils.getString(ResourceUtils.getResId("wy_app_back", "string")))
                        || url.equals(ResourceUtils.getString(ResourceUtils.getResId("wy_app_close", "string")))) {//关闭支付页面
                    // The back and close links are the only branches that remove the popup with
                    // true; every other branch passes false.
                    WyGameHandler.removePopupFrame(true);
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_app_wx_login", "string")))) {
                    // The app id is the decoded text after the prefix and is stored globally in
                    // CustomerConfig before it is checked, so an empty value still overwrites the
                    // config before the error toast.
                    String wxAppIdEncode = url.substring(ResourceUtils.getString(ResourceUtils.getResId("wy_app_wx_login", "string")).length());
                    CustomerConfig.wxAppId = ResourceUtils.decodeUrl(wxAppIdEncode);
                    if (TextUtils.isEmpty(CustomerConfig.wxAppId)) {
                        ToastUtil.showError(ResourceUtils.getString(ResourceUtils.getResId("wy_wx_login_parameter_error", "string")));
                        return true;
                    }
                    //通过WXAPIFactory工厂，获取IWXAPI的实例
                    api = WXAPIFactory.createWXAPI(ResourceUtils.getContext(), CustomerConfig.wxAppId, false);
                    //将应用的appId注册到微信
                    api.registerApp(CustomerConfig.wxAppId);
                    //判断isWXAppInstalled()方法判断是否安装微信，
                    if (!api.isWXAppInstalled()) {
                        ToastUtil.showError(ResourceUtils.getString(ResourceUtils.getResId("wy_no_install_wx", "string")));

                    } else {
                        // Back handling on the floating sidebar is turned off before the auth
                        // request is sent to WeChat.
                        FloatBallSidebarFrameLayout.isBackEnable = false;
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        api.sendReq(req);
                    }
                    return true;
                } else if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("alipay")) {//唤起相关平台客户端
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ResourceUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.showError(ResourceUtils.getString(ResourceUtils.getResId("wy_check_client_install", "string")));
                    }
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_copy_text", "string")))) {
                    try {
                        ClipboardManager clipboard = (ClipboardManager) ResourceUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // decodeUrl is applied twice to the text after the prefix before it is
                        // copied. Any failure is logged and still returns true.
                        ClipData clip = ClipData.newPlainText("Label", ResourceUtils.decodeUrl(ResourceUtils.decodeUrl(url.substring(ResourceUtils.getString(ResourceUtils.getResId("wy_copy_text", "string")).length()))));
                        clipboard.setPrimaryClip(clip);
                        ToastUtil.show(ResourceUtils.getString(ResourceUtils.getResId("wy_copy_success", "string")));
                    } catch (Exception e) {
                        ToastUtils.logError("copy text error");
                    }
                    return true;
                } else if (url.startsWith("mqqwpa:") || url.startsWith("mqqapi:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ResourceUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.showError(ResourceUtils.getString(ResourceUtils.getResId("wy_check_client_install", "string")));
                    }
                    return true;
                } else if (url.endsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_return_game", "string")))) {
                    refreshWebView();
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_click_popup_web_view", "string")))) {
                    // The full URL, query included, is passed on so openPopupFromUri can read its
                    // own parameters.
                    WyGameHandler.openPopupFromUri(url);
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_click_open_center", "string")))) {
                    // Opens the sidebar with the decoded "url" query parameter, or with "" when it
                    // is absent. The popup closes only when "action" equals "close".
                    Uri uri = Uri.parse(url);
                    String centerUrl = UriUtil.getParam(uri, "url");
                    String action = UriUtil.getParam(uri, "action");
                    FloatingMagnetView.initFloatBallSidebar(!TextUtils.isEmpty(centerUrl) ? ResourceUtils.decodeUrl(centerUrl) : "");
                    if (action.equals("close")) {
                        WyGameHandler.removePopupFrame(false);
                    }
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_click_close_center", "string")))) {
                    FloatingMagnetView.removeFloatBallSidebar();
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_app_wx_share", "string")))) {
                    // The whole share URL is handed to ShareUtil unparsed.
                    ShareUtil.share(url);
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_click_pay_continue", "string")))) {
                    if (mOrderExtraIRsult != null) {
                        continuePay();
                    } else {
                        WyGameHandler.removePopupFrame(false);
                    }
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_click_pay_cancel", "string")))) {
                    if (mOrderExtraIRsult != null) {
                        cancelPay();
                    } else {
                        WyGameHandler.removePopupFrame(false);
                    }
                    return true;
                } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * Only marks the cancel and dismisses the popup. The onFail report happens when
     * callBackPayState next runs.
     */
    final void cancelPay() {
        isCancelPay = true;
        WyGameHandler.dismissPopupDialog();
    }

    /**
     * For any pay type other than "coin_h5", including empty, a waiting dialog is shown whose
     * timer reports the result and then closes everything. For "coin_h5" the popup is dismissed
     * directly.
     */
    final void continuePay() {
        if (TextUtils.isEmpty(mPayType) || !mPayType.equals("coin_h5")) {
            showLoadingDialog(getActivity(), "正在等待支付中...");
        } else {
            WyGameHandler.dismissPopupDialog();
        }
    }

    /**
     * Reloads BASE_URL. Because caching is disabled, each reload fetches the page again.
     */
    public void refreshWebView() {
        //重新刷新
        webView.loadUrl(BASE_URL);
    }

    /**
     * Reports the payment state immediately, then posts message 99 after the delay in milliseconds
     * read from the integer resource. That message hides the dialog and the popup.
     */
    public void schedulerHideTimer() {
        callBackPayState();
        mHideTimer = new Timer();
        mHideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 99;
                handler.sendMessage(msg);
            }
        }, ResourceUtils.getInteger(ResourceUtils.getResId("wy_delayed_pay_duration", "integer")));
    }

    /**
     * Reuses an existing progress dialog and only updates its message. Making it non-cancelable
     * leaves the timer or hideLoadingDialog as the only ways to close it, and the timer is started
     * after the dialog is shown.
     */
    public void showLoadingDialog(Context mContext, String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        schedulerHideTimer();
    }

    /**
     * Clearing the callback first means a later callBackPayState, such as the one in onRemove,
     * reports nothing more. The popup is dismissed only when a progress dialog was actually
     * showing.
     */
    public void hideLoadingDialog() {
        if (mOrderExtraIRsult != null) {
            mOrderExtraIRsult = null;
        }
        if (mHideTimer != null) {
            mHideTimer.cancel();
            mHideTimer = null;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
            WyGameHandler.dismissPopupDialog();
        }
    }

    /**
     * Parameters are stored before any activity check. When no target is given it falls back to
     * the current activity, and it returns silently if there is none.
     */
    public void showPopupDialog(Activity targetActivity,
                                int width,
                                int height,
                                String popupUrl,
                                boolean isClickClose,
                                boolean isAlpha,
                                boolean isShowCloseBtn,
                                String landscape,
                                boolean isRemoveSidebar,
                                String payType,
                                IResult<String> result) {
        setParameter(width, height, popupUrl, isClickClose, isAlpha, isShowCloseBtn, landscape, payType, result);
        if (targetActivity == null) {
            if (WyGameHandler.currentActivity == null) {
                return;
            } else {
                targetActivity = WyGameHandler.currentActivity;
            }
        }
        if (isRemoveSidebar) {
            FloatingMagnetView.removeFloatBallSidebar();
        }
        if (targetActivity != null) {
            // setCancelable(false) runs after show, so back presses and outside taps do not cancel
            // the dialog by themselves; the key listener and the outside view close it instead.
            show(targetActivity.getFragmentManager(), "pay");
            setCancelable(false);
        } else {
            ToastUtils.logError("创建popup异常");
        }
    }

    /**
     * Must run before the fragment's view is created, since initView reads only these fields. It
     * also replaces any earlier callback and pay type.
     */
    private void setParameter(int width,
                              int height,
                              String popupUrl,
                              boolean isClickClose,
                              boolean isAlpha,
                              boolean isShowCloseBtn,
                              String landscape,
                              String payType,
                              IResult<String> orderExtraIRsult) {
        mWidth = width;
        mHeight = height;
        mUrl = popupUrl;
        mIsClickClose = isClickClose;
        mIsAlpha = isAlpha;
        mIsShowCloseBtn = isShowCloseBtn;
        mLandscape = landscape;
        mPayType = payType;
        mOrderExtraIRsult = orderExtraIRsult;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
