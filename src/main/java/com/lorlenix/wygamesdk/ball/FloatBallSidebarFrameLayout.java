/*
 * Full-screen dialog fragment that hosts a side panel around a JavaScript-enabled WebView and
 * turns special URLs loaded by that page into native SDK actions. One instance is kept in a static
 * field; get() creates it, showFloatBallDialog shows it, and onRemove dismisses it, clears the
 * field and destroys the WebView, so the next get() builds a new one. Views are inflated per
 * orientation at creation, then refreshWebView loads either a one-shot pushed URL or the
 * configured page with token and orientation query parameters. shouldOverrideUrlLoading matches
 * each navigated URL against string resources in a fixed order, and the first match wins. Static
 * flags carry state between this panel, the binding and login screens, and rotation handling.
 */
package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.base.BaseDialogFragment;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.init.InitUtil;
import com.lorlenix.wygamesdk.init.WebGameActivity;
import com.lorlenix.wygamesdk.utils.AppInfo;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.PackageUtil;
import com.lorlenix.wygamesdk.utils.ShareUtil;
import com.lorlenix.wygamesdk.utils.PrefUtil;
import com.lorlenix.wygamesdk.utils.ToastUtil;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.UriUtil;
import com.lorlenix.wygamesdk.view.CommonDialog;
import com.lorlenix.wygamesdk.view.JsInterface;

/**
 *
 * 浮标侧边栏弹窗
 */
public class FloatBallSidebarFrameLayout extends BaseDialogFragment implements View.OnClickListener {

    private LinearLayout mLyFloatBall, mLySharkShow;
    LinearLayout mWxLoginProgressLy;
    private RelativeLayout mDrawerLayout, mFloatBallCloseLy;
    private ImageView sFloatBallCloseIv, sFloatBallDisplayIv, sSharkShowCloseIv;
    /**
     * Created and configured in initWebview, which runs from onCreateView, so it is null until the
     * view exists; refreshWebView and onRemove both need it set.
     */
    WebView webView;
    ProgressBar mPogressBar;
    ImageView sFloatBallErrorIv;
    /**
     * Set by onReceivedError for a failed main-frame load and read once by onPageFinished, which
     * resets it so the next load starts without an error.
     */
    boolean isNetError = false;
    /**
     * Set when the page asks to bind a phone; setVisibility(true) reads it and clears it when the
     * panel is shown again.
     */
    public static boolean isShowBingPhone = false;
    /**
     * Read by setVisibility(true) only while isShowBingPhone is set: when true, showing the panel
     * again reloads the page.
     */
    public static boolean isShowBingPhoneSuccess = false;
    /**
     * Cleared when a WeChat login request is sent; while false, rotation does not remove the
     * panel, so the progress overlay survives the round trip.
     */
    public static boolean isBackEnable = true;
    /**
     * One-shot page URL: when non-empty, refreshWebView loads it as given, without token or
     * orientation parameters, and then empties it so later refreshes go back to the configured
     * page.
     */
    public static String mqttOpenUrl = "";
    /**
     * Created per WeChat login request from the app id the page supplies; replaced on each
     * request.
     */
    IWXAPI api;


    /**
     * Volatile so the double-checked locking in get() never hands out a partly built instance.
     */
    private static volatile FloatBallSidebarFrameLayout mInstance;

    /**
     * Returns the shared instance, creating it under the class lock only if none exists; after
     * onRemove clears the field, the next call builds a fresh fragment.
     */
    public static FloatBallSidebarFrameLayout get() {
        if (mInstance == null) {
            synchronized (FloatBallSidebarFrameLayout.class) {
                if (mInstance == null) {
                    mInstance = new FloatBallSidebarFrameLayout();
                }
            }
        }
        return mInstance;
    }

    /**
     * Host activity set by showFloatBallDialog; the confirmation dialogs use it as their context,
     * so it must be set before the user can trigger them.
     */
    public Activity mActivity;
    /**
     * webview浮层
     */
    private RelativeLayout floatWebViewLy;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame plus a transparent theme, so only the inflated layout is drawn over the game.
        setStyle(DialogFragment.STYLE_NO_FRAME, ResourceUtils.getResId("wy_transparent_theme", "style"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window animation is chosen by the orientation at creation: a down-up style in
        // portrait, another style in landscape; any other orientation value keeps the theme
        // default.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.windowAnimations = ResourceUtils.getResId("wy_fragment_dialog_down_up_animation", "style");
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.windowAnimations = ResourceUtils.getResId("wy_fragment_dialog_animation", "style");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = null;
        // The layout is picked only here, by the current orientation; this is why
        // onConfigurationChanged removes the panel instead of reusing its views.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            contentView = inflater.inflate(ResourceUtils.getResId("wy_activity_float_ball_sidebar_portrait", "layout"), container, false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            contentView = inflater.inflate(ResourceUtils.getResId("wy_activity_float_ball_sidebar", "layout"), container, false);
        }
        initView(contentView);
        return contentView;
    }


    /**
     * 初始化布局
     */
    private void initView(View contentView) {
        // Resolves every view by resource name through ResourceUtils, then sizes the web overlay,
        // sets up and loads the WebView, and wires click handling last.
        mDrawerLayout = (RelativeLayout) contentView.findViewById(ResourceUtils.getResId("wy_drawer_layout", "id"));
        mWxLoginProgressLy = (LinearLayout) contentView.findViewById(ResourceUtils.getResId("wy_float_ball_wx_login_progress_ll", "id"));
        mLyFloatBall = (LinearLayout) contentView.findViewById(ResourceUtils.getResId("wy_ly_float_ball", "id"));
        mLySharkShow = (LinearLayout) contentView.findViewById(ResourceUtils.getResId("wy_ly_shark_show", "id"));
        mFloatBallCloseLy = (RelativeLayout) contentView.findViewById(ResourceUtils.getResId("wy_ly_float_ball_close", "id"));
        sFloatBallCloseIv = (ImageView) contentView.findViewById(ResourceUtils.getResId("wy_float_ball_close_iv", "id"));
        sFloatBallDisplayIv = (ImageView) contentView.findViewById(ResourceUtils.getResId("wy_float_ball_display_iv", "id"));
        sSharkShowCloseIv = (ImageView) contentView.findViewById(ResourceUtils.getResId("wy_ly_shark_show_close_iv", "id"));
        sFloatBallErrorIv = (ImageView) contentView.findViewById(ResourceUtils.getResId("wy_float_ball_error_Iv", "id"));
        mPogressBar = (ProgressBar) contentView.findViewById(ResourceUtils.getResId("wy_float_ball_progress", "id"));
        floatWebViewLy = (RelativeLayout) contentView.findViewById(ResourceUtils.getResId("wy_float_web_view_ly", "id"));
        // 修改webview布局
        int webViewWidth = 0;
        // In landscape the configured size sets the overlay width; in portrait the same value sets
        // its height.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams linearParams = floatWebViewLy.getLayoutParams();
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            floatWebViewLy.measure(w, h);
            // The in-memory config takes priority over the stored preference; either must be a
            // decimal integer string, since Integer.parseInt throws on anything else.
            if (!TextUtils.isEmpty(CustomerConfig.floatH5Width)) {
                webViewWidth = Integer.parseInt(CustomerConfig.floatH5Width);
            } else if (!TextUtils.isEmpty(PrefUtil.getInstance().getString("sFloatH5Width"))) {
                webViewWidth = Integer.parseInt(PrefUtil.getInstance().getString("sFloatH5Width"));
            }
            // A value of 0 or no value falls back to 420 dp; for example a configured "360" gives
            // dpToPx(360) pixels, while "0" gives dpToPx(420).
            linearParams.width = AppInfo.dpToPx(webViewWidth != 0 ? webViewWidth : 420);
            floatWebViewLy.setLayoutParams(linearParams);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewGroup.LayoutParams linearParams = floatWebViewLy.getLayoutParams();
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            floatWebViewLy.measure(w, h);
            if (!TextUtils.isEmpty(CustomerConfig.floatH5Width)) {
                webViewWidth = Integer.parseInt(CustomerConfig.floatH5Width);
            } else if (!TextUtils.isEmpty(PrefUtil.getInstance().getString("sFloatH5Width"))) {
                webViewWidth = Integer.parseInt(PrefUtil.getInstance().getString("sFloatH5Width"));
            }
            linearParams.height = AppInfo.dpToPx(webViewWidth != 0 ? webViewWidth : 420);
            floatWebViewLy.setLayoutParams(linearParams);
        }
        // The WebView client must be installed before refreshWebView starts a load, or the first
        // page's progress and error callbacks would be lost.
        initWebview(contentView);
        refreshWebView();
        // The login progress overlay gets the shared handler too, though onClick has no branch for
        // its id; later the login flow clears its listener.
        mWxLoginProgressLy.setOnClickListener(this);
        mLySharkShow.setOnClickListener(this);
        mFloatBallCloseLy.setOnClickListener(this);
        sFloatBallCloseIv.setOnClickListener(this);
        sFloatBallDisplayIv.setOnClickListener(this);
        sSharkShowCloseIv.setOnClickListener(this);
        sFloatBallErrorIv.setOnClickListener(this);
    }


    /**
     * Hides the float-ball row, then asks for confirmation; on confirm the float ball is turned
     * off globally, hidden and the panel removed, while cancel only closes the dialog and leaves
     * the row hidden.
     */
    private void hideFloatBallLy() {
        mLyFloatBall.setVisibility(View.GONE);
        CommonDialog commonDialog = new CommonDialog(mActivity, true, ResourceUtils.getResId("wy_my_dialog", "style"), ResourceUtils.getString(ResourceUtils.getResId("wy_shark_phone_show_float", "string")),
                new CommonDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            InitUtil.isShowFloatBall = false;
                            WyGameHandler.hideFloatBall();
                            finishActivity();
                        }
                        dialog.dismiss();
                    }
                });
        commonDialog.setPositiveButton(ResourceUtils.getString(ResourceUtils.getResId("wy_game_confirm", "string")))
                .setNegativeButton(ResourceUtils.getString(ResourceUtils.getResId("wy_game_cancel", "string")))
                .setTitle(ResourceUtils.getString(ResourceUtils.getResId("wy_warm_prompt", "string"))).show();
    }


    /**
     * Enables JavaScript and DOM storage, disables the HTTP cache so each open fetches fresh
     * content, and exposes a JsInterface to the page under the name WyGameSdk.
     */
    private void initWebview(View view) {
        webView = (WebView) view.findViewById(ResourceUtils.getResId("wy_float_ball_wv", "id"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// JS
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        // The interface receives getActivity(), so this must run while the fragment is attached,
        // as it does from onCreateView.
        webView.addJavascriptInterface(new JsInterface(getActivity()), "WyGameSdk");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webView.requestFocus(View.FOCUS_DOWN);//下
        // The progress bar is shown on page start and hidden on finish; the error image replaces
        // the WebView when a main-frame error happened during that load.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //再去隐藏
                mPogressBar.setVisibility(View.GONE);
                if (!isNetError) {
                    sFloatBallErrorIv.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                } else {
                    // Cleared here so a retry that succeeds shows the page instead of the error
                    // image again.
                    isNetError = false;
                    sFloatBallErrorIv.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //加载动画
                mPogressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed page shows the error image, not a failed image or script on it.
                if (request.isForMainFrame()) {
                    isNetError = true;
                }
            }

            // Returning true keeps the WebView from loading the URL; only http and https URLs that
            // match no earlier branch reach the default handling, and any other unmatched scheme
            // is swallowed.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //切换账号
                if (url.equals(ResourceUtils.getString(ResourceUtils.getResId("wy_switch_account_url", "string")))) {
                    // Asks before switching: on confirm the panel is removed, the game's logout
                    // listener is told, and the switch-account cache is cleared only when a switch
                    // URL is configured and marked closed.
                    CommonDialog commonDialog = new CommonDialog(mActivity, true, ResourceUtils.getResId("wy_my_dialog", "style"),
                            ResourceUtils.getString(ResourceUtils.getResId("wy_switch_account_hint", "string")), new CommonDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                FloatingMagnetView.removeFloatBallSidebar();
                                if (WyGame.sSwitchAccountListener != null) {
                                    // 用户回调退出登录
                                    WyGame.sSwitchAccountListener.onLogout();
                                    if (!TextUtils.isEmpty(CustomerConfig.switchAccountUrl) && CustomerConfig.isSwitchAccountClosed) {
                                        WebGameActivity.clearSwitchAccountCache();
                                    }
                                }
                                // The SDK switches accounts itself only when the web game set this
                                // flag; otherwise the listener callback alone handles the switch.
                                if (WebGameActivity.isLogoutFromWeb) {
                                    WyGame.switchAccount();
                                }
                            }
                            dialog.dismiss();
                        }
                    });
                    commonDialog.setPositiveButton(ResourceUtils.getString(ResourceUtils.getResId("wy_game_confirm", "string")))
                            .setNegativeButton(ResourceUtils.getString(ResourceUtils.getResId("wy_game_cancel", "string")))
                            .setTitle(ResourceUtils.getString(ResourceUtils.getResId("wy_is_switch_account", "string")))
                            .show();
                    return true;
                } else if (url.equals(ResourceUtils.getString(ResourceUtils.getResId("wy_re_login_url", "string")))) {
                    // Unlike the switch branch, a re-login request asks nothing: it closes the
                    // panel, notifies the listener if any, and switches account at once.
                    finishActivity();
                    if (WyGame.sSwitchAccountListener != null) {
                        WyGame.sSwitchAccountListener.onLogout();
                    }
                    WyGame.switchAccount();
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_bind_phone_url", "string")))) {
                    //绑定手机号
                    isShowBingPhone = true;
                    // Hidden instead of removed, so this page and its state are kept for when the
                    // binding screen returns and setVisibility(true) runs.
                    FloatingMagnetView.hideFloatBallSidebar();
                    WyGameHandler.showLoginType3();
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_change_password_url", "string")))) {
                    FloatingMagnetView.hideFloatBallSidebar();
                    WyGameHandler.showLoginType2();
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_call_phone_url", "string")))) {
                    // The number is whatever follows the prefix; for a URL made of the prefix then
                    // 12345, callPhone gets 12345.
                    ResourceUtils.callPhone(url.substring(ResourceUtils.getString(ResourceUtils.getResId("wy_call_phone_url", "string")).length()));
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_open_other_url", "string")))) {

                    // The whole URL is decoded before the prefix length is cut off, so this relies
                    // on decoding leaving the prefix itself unchanged.
                    url = ResourceUtils.decodeUrl(url);
                    ResourceUtils.openUrl(url.substring(ResourceUtils.getString(ResourceUtils.getResId("wy_open_other_url", "string")).length()));
                    return true;

                } else if (url.equals(ResourceUtils.getString(ResourceUtils.getResId("wy_app_back", "string"))) || url.equals(ResourceUtils.getString(ResourceUtils.getResId("wy_app_close", "string")))) {
                    //关闭返回
                    FloatingMagnetView.removeFloatBallSidebar();
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_app_wx_login", "string")))) {
                    //微信登录
                    CustomerConfig.wxAppId = ResourceUtils.decodeUrl(url.substring(ResourceUtils.getString(ResourceUtils.getResId("wy_app_wx_login", "string")).length()));
                    // The decoded app id is stored globally in CustomerConfig before validation;
                    // an empty id stops here with an error toast.
                    if (TextUtils.isEmpty(CustomerConfig.wxAppId)) {
                        ToastUtil.showError(ResourceUtils.getString(ResourceUtils.getResId("wy_wx_login_parameter_error", "string")));
                        return true;
                    }
                    api = WXAPIFactory.createWXAPI(ResourceUtils.getContext(), CustomerConfig.wxAppId, false);
                    api.registerApp(CustomerConfig.wxAppId);
                    // If the client app is missing only a toast is shown; otherwise a progress
                    // overlay is shown and the auth request is sent.
                    if (api.isWXAppInstalled()) {
                        // 返回按键不可用，显示展示加载dialog框
                        mWxLoginProgressLy.setVisibility(View.VISIBLE);
                        // Clearing the listener leaves no click action on the overlay while the
                        // request is pending.
                        mWxLoginProgressLy.setOnClickListener(null);
                        // Keeps rotation from removing the panel while the login round trip is in
                        // progress.
                        isBackEnable = false;
                        final SendAuth.Req req = new SendAuth.Req();
                        // Asks for user-info scope; state is a fixed string returned with the
                        // response.
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        api.sendReq(req);
                        return true;
                    }
                    ToastUtil.showError(ResourceUtils.getString(ResourceUtils.getResId("wy_no_install_wx", "string")));
                    return true;
                } else if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        // Hands these app schemes to the system; a missing handling app raises
                        // ActivityNotFoundException, which becomes a toast.
                        Intent i = new Intent("android.intent.action.VIEW",
                                Uri.parse(url));
                        // Required because the launch goes through ResourceUtils.getContext(),
                        // which need not be an Activity.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ResourceUtils.getContext().startActivity(i);
                    } catch (ActivityNotFoundException ex) {
                        ToastUtil.showError(ResourceUtils.getString(ResourceUtils.getResId("wy_check_client_install", "string")));
                    }
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_copy_text", "string")))) {
                    try {
                        ClipboardManager cm = (ClipboardManager) ResourceUtils.getContext().
                                getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the decoded text after the prefix; any failure, including a
                        // missing clipboard service, is only logged.
                        cm.setPrimaryClip(ClipData.newPlainText("Label", ResourceUtils.decodeUrl(url.substring(ResourceUtils.getString(ResourceUtils.getResId("wy_copy_text", "string")).length()))));
                        ToastUtil.show(ResourceUtils.getString(ResourceUtils.getResId("wy_copy_success", "string")));
                    } catch (Exception e) {
                        ToastUtils.logError("copy text error");
                    }
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_app_wx_share", "string")))) {
                    // 微信分享
                    ShareUtil.share(url);
                    return true;
                } else if (url.startsWith("mqqwpa:") || url.startsWith("mqqapi:")) {
                    try {
                        // Same hand-off as the payment schemes, for the mqqwpa and mqqapi schemes.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ResourceUtils.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtil.showError(ResourceUtils.getString(ResourceUtils.getResId("wy_check_client_install", "string")));
                    }
                    return true;
                } else if (url.endsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_return_game", "string")))) {
                    // Matched by suffix, not prefix, and reloads the default page, picking up a
                    // pending pushed URL if one was set.
                    refreshWebView();
                    return true;
                } else if(url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_click_popup_web_view", "string")))) {
                    //悬浮球支持打开独立主界面弹窗
                    WyGameHandler.openPopupFromUri(url);
                    return true;
                } else if(url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_click_open_center", "string")))) {
                    //悬浮球支持打开侧边栏
                    Uri uri = Uri.parse(url);
                    // The url query parameter is decoded when present; absent or empty becomes "",
                    // and the panel is opened with that value.
                    String url_open = UriUtil.getParam(uri, "url");
                    if (!TextUtils.isEmpty(url_open)) {
                        url_open = ResourceUtils.decodeUrl(url_open);
                    } else {
                        url_open = "";
                    }
                    FloatingMagnetView.initFloatBallSidebar(url_open);
                    return true;
                } else if(url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_click_close_center", "string")))) {
                    //关闭侧栏
                    FloatingMagnetView.removeFloatBallSidebar();
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_click_open_real_name", "string")))) {
                    //打开实名认证
                    Uri uri = Uri.parse(url);
                    // Stores the force parameter, or whatever UriUtil returns when it is absent,
                    // in CustomerConfig for the real-name screen, then opens it.
                    String realName = UriUtil.getParam(uri, "force");
                    CustomerConfig.forceRealName = realName;
                    WyGameHandler.showLoginType4();
                    return true;
                } else if (url.startsWith(ResourceUtils.getString(ResourceUtils.getResId("wy_click_open_xxbox", "string")))) {
                    //打开xxbox应用
                    Uri uri = Uri.parse(url);
                    // Reads the target activity and package from the query string; when the
                    // package is not installed nothing happens, but the URL is still consumed.
                    String activity = UriUtil.getParam(uri, "activity");
                    String packageName = UriUtil.getParam(uri, "package_name");
                    if (PackageUtil.isPackageInstalled(ResourceUtils.getContext(), packageName)) {
                        Intent launchIntent = ResourceUtils.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                        Bundle bundle = new Bundle();
                        bundle.putString("activity", activity);
                        bundle.putBoolean("isSdkOpen",true);
                        launchIntent.setAction(Intent.ACTION_MAIN);
                        launchIntent.addCategory("start");
                        bundle.putString("package_name", ResourceUtils.getContext().getPackageName());
                        // The target app gets one sdkData bundle with the requested activity, an
                        // isSdkOpen flag and this app's package name.
                        launchIntent.putExtra("sdkData", bundle);
                        // Fragment.startActivity, so the fragment must still be attached to its
                        // activity here.
                        startActivity(launchIntent);
                    }
                    return true;
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    // The base WebViewClient returns false, so the WebView loads the http or https
                    // page itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Any other URL, such as an unknown custom scheme, is consumed and not loaded.
                return true;
            }
        };
        webView.setWebViewClient(webViewClient);
    }

    /**
     * Closing always goes through FloatingMagnetView, which owns the panel's removal.
     */
    final void finishActivity() {
        FloatingMagnetView.removeFloatBallSidebar();
    }

    /**
     * Loads the pushed URL if one is pending, else the configured page; with no page configured it
     * shows the error image, which the user can tap to retry.
     */
    public void refreshWebView() {
        // 判断是否是mqtt发出的通知
        if (!TextUtils.isEmpty(mqttOpenUrl)) {
            // Loaded as given, without token or orientation parameters.
            webView.loadUrl(mqttOpenUrl);
            mqttOpenUrl = "";
        } else {
            String url;
            // The in-memory config wins over the stored preference.
            if (!TextUtils.isEmpty(CustomerConfig.floatH5Url)) {
                url = CustomerConfig.floatH5Url;
            } else if (!TextUtils.isEmpty(PrefUtil.getInstance().getString("sFloatH5Url"))) {
                url = PrefUtil.getInstance().getString("sFloatH5Url");
            } else {
                // The hide/show done by onPageFinished is set by hand here, since no load starts.
                mPogressBar.setVisibility(View.GONE);
                sFloatBallErrorIv.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                return;
            }
            // 参数增加
            String loadUrl = "";
            // 1表示水平，2表示竖屏
            int screenRoation = 2;
            // landscape is 1 when the screen is wider than tall, else 2; equal width and height
            // count as 2.
            int screenWidth = AppInfo.getScreenWidth();
            int screenHeight = AppInfo.getScreenHeight();
            if (screenWidth > screenHeight) {
                screenRoation = 1;
            }
            // Picks the separator so the query stays valid: for a URL page/a with token T on a
            // 1920x1080 screen the result is page/a?token=T&landscape=1, and page/a?x=1 becomes
            // page/a?x=1&token=T&landscape=1.
            if (url.contains("?")) {
                loadUrl = url + "&token=" + CustomerConfig.token + "&landscape=" + screenRoation;
            } else {
                loadUrl = url + "?token=" + CustomerConfig.token + "&landscape=" + screenRoation;
            }
            webView.loadUrl(loadUrl);
        }
    }

    /**
     * 横竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotation removes the panel so it can be reopened with the layout and sizes for the new
        // orientation, except during WeChat login, while isBackEnable is false.
        super.onConfigurationChanged(newConfig);
        if (isBackEnable) {
            FloatingMagnetView.removeFloatBallSidebar();
        }
    }

    /**
     * 显示浮标侧边栏弹窗
     *
     * @param activity 宿主界面
     */
    public void showFloatBallDialog(Activity activity) {
        // Shows the instance held in mInstance, not necessarily this object, so call it on the one
        // from get(); the dialog is made non-cancelable, so closing goes through the panel's own
        // controls.
        if (activity != null) {
            this.mActivity = activity;
            //弹窗显示
            mInstance.show(mActivity.getFragmentManager(), "pay");
            mInstance.setCancelable(false);
        } else {
            ToastUtil.showError(ResourceUtils.getString(ResourceUtils.getResId("wy_center_parameters_error", "string")));
            ToastUtils.logError(ResourceUtils.getString(ResourceUtils.getResId("wy_center_parameters_error", "string")));
        }
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by resource name on each click; both close controls remove the
        // panel.
        if (v.getId() == ResourceUtils.getResId("wy_float_ball_close_iv", "id") || v.getId() == ResourceUtils.getResId("wy_ly_float_ball_close", "id")) {
            finishActivity();
        } else if (v.getId() == ResourceUtils.getResId("wy_float_ball_display_iv", "id")) {
            hideFloatBallLy();
        } else if (v.getId() == ResourceUtils.getResId("wy_ly_shark_show_close_iv", "id")) {
            // Hides the panel and the float ball without asking, unlike the display button.
            FloatingMagnetView.hideFloatBallSidebar();
            InitUtil.isShowFloatBall = false;
            WyGameHandler.hideFloatBall();
        } else if (v.getId() == ResourceUtils.getResId("wy_float_ball_error_Iv", "id")) {
            refreshWebView();
        }
    }

    /**
     * 浮层隐藏展示方法
     */
    public void setVisibility(boolean isShow) {
        // Shows or hides the drawer without dismissing the dialog; after a phone-binding trip the
        // page reloads only if binding succeeded, and the flag is cleared either way.
        if (isShow) {
            mDrawerLayout.setVisibility(View.VISIBLE);
            if(isShowBingPhone) {
                if( isShowBingPhoneSuccess) {
                    refreshWebView();
                }
                isShowBingPhone = false;
            }
        } else {
            mDrawerLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 关闭
     */
    public void onRemove() {
        // Clears the singleton only if dismissing works; if dismissing throws, the error is logged
        // and the field keeps the old instance.
        if (mInstance != null) {
            try {
                mInstance.dismissAllowingStateLoss();
                mInstance = null;
            } catch (Exception e) {
                ToastUtils.logError("dismiss e");
            }
        }
        // Runs on this object's WebView even after the field is cleared, so onRemove must be
        // called on an instance whose view was created.
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public void onResume() {
        // Hides the login progress overlay each time the fragment resumes, for example when focus
        // comes back from another app; the null check covers a resume before the view exists.
        super.onResume();
        if (mWxLoginProgressLy != null) {
            mWxLoginProgressLy.setVisibility(View.GONE);
        }
    }
}
