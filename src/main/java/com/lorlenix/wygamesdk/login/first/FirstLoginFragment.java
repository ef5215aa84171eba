/*
 * Builds the first login screen, showing one entry for each login method that CustomerConfig
 * enables, with images, captions and colours taken from the config or, for image URLs, from saved
 * preferences. Clicks go to the LoginContract presenter, which calls back into the show methods
 * here. Each show method opens a sub-screen by creating its fragment and presenter and placing the
 * fragment in the wy_content_fl container. WeChat login keeps its API object in static fields. A
 * broadcast receiver, registered while views are bound and removed in onDestroy, forwards sign
 * results to visitor registration. The presenter must be set before onCreateView runs.
 */
package com.lorlenix.wygamesdk.login.first;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.login.fast.FastLoginManager;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginFragment;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginModelImpl;
import com.lorlenix.wygamesdk.login.phone.PhoneLoginPresenterImpl;
import com.lorlenix.wygamesdk.login.visitor.VisitorLoginModel;
import com.lorlenix.wygamesdk.login.visitor.VisitorLoginPresenter;
import com.lorlenix.wygamesdk.login.visitor.VisitorRegisterFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountModel;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountPresenter;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd.ForgetPwdFragment;
import com.lorlenix.wygamesdk.utils.AppInfo;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ImageLoader;
import com.lorlenix.wygamesdk.utils.PrefUtil;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtil;
import com.lorlenix.wygamesdk.utils.ViewUtils;

import java.util.List;

public class FirstLoginFragment extends BaseFragment implements View.OnClickListener, LoginContract.View2 {

    private TextView titleText;
    private TextView haveAccountLoginText;
    private TextView forgetPwdContactText;
    private LinearLayout visitorLoginLayout;
    private TextView guestLoginText;
    private LinearLayout accountRegisterLayout;
    private TextView accountRegisterText;
    private LinearLayout mobileLoginLayout;
    private ImageView mobileLoginImage;
    private ImageView wxLoginImage;
    /**
     * These three are package-private so ImageHandler can set bitmaps on them directly.
     */
    ImageView visitorLoginImage;
    ImageView gameLogoImage;
    ImageView accountLoginImage;

    private TextView mobileLoginText;
    private LinearLayout wxLoginLayout;
    private TextView wxLoginText;
    private LinearLayout fastLoginLayout;
    private ImageView fastLoginImage;
    private TextView fastLoginText;    //icon文本
    private ProgressBar progressBar;
    /**
     * Set through setPresenter, which LoginPresenterImpl's constructor calls. bindViews and the
     * click handlers dereference it, so it must be set before the view is created.
     */
    private LoginContract.Presenter presenter;
    /**
     * Read from the isSwitchAccount argument in onActivityCreated and reset once the back image is
     * shown.
     */
    private boolean switchAccount = false;
    /**
     * Created and registered in bindViews, unregistered in onDestroy.
     */
    private SignResultReceiver signReceiver;
    private String deepLinkUrl = "xx://cn.xxbox.android/sign?type=1&user_package_name=cn.xxbox.android";
    private LinearLayout contactCustomerLayout;

    public static FirstLoginFragment newInstance() {
        return new FirstLoginFragment();
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        setLoginPresenter(presenter);
    }

    private RelativeLayout rootLayout;

    public void setLoginPresenter(LoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Holds the latest WeChat API created by startWxLogin, which also copies it to WyGame.iwxapi.
     */
    public static IWXAPI wxApi;

    /**
     * Preference key that onResume checks for a WeChat authorization code. A non-empty value there
     * starts visitor registration with that code and is then cleared.
     */
    public static String wxUserInfoCodeKey = "wx_user_info_code";

    /**
     * This class only ever sets this to true, just before sending a WeChat auth request.
     */
    public static boolean wxAuthRequested = false;

    /**
     * Looks up the views, wires click listeners, applies each login option's config, registers the
     * sign receiver and may start automatic visitor login. It is called from onCreateView for each
     * newly inflated view.
     */
    private void bindViews(View view) {
        // View IDs are looked up by name through ResourceUtils rather than taken from compiled R
        // constants.
        visitorLoginLayout = (LinearLayout) view.findViewById(ResourceUtils.getResId("wy_visitor_login_ll", "id"));

        visitorLoginImage = (ImageView) view.findViewById(ResourceUtils.getResId("wy_visitor_login_iv", "id"));
        guestLoginText = (TextView) view.findViewById(ResourceUtils.getResId("wk_guest_login_Tv", "id"));

        accountRegisterLayout = (LinearLayout) view.findViewById(ResourceUtils.getResId("wk_account_rigiest_ll", "id"));
        accountLoginImage = (ImageView) view.findViewById(ResourceUtils.getResId("wk_account_login_iv", "id"));
        accountRegisterText = (TextView) view.findViewById(ResourceUtils.getResId("wk_account_register_Tv", "id"));

        mobileLoginLayout = (LinearLayout) view.findViewById(ResourceUtils.getResId("wy_mobile_login_ll", "id"));
        mobileLoginImage = (ImageView) view.findViewById(ResourceUtils.getResId("wy_mobile_login_iv", "id"));
        mobileLoginText = (TextView) view.findViewById(ResourceUtils.getResId("wy_mobile_login_Tv", "id"));

        wxLoginLayout = (LinearLayout) view.findViewById(ResourceUtils.getResId("wy_wx_login_ll", "id"));
        wxLoginImage = (ImageView) view.findViewById(ResourceUtils.getResId("wy_wx_login_iv", "id"));
        wxLoginText = (TextView) view.findViewById(ResourceUtils.getResId("wy_wx_login_Tv", "id"));

        fastLoginLayout = (LinearLayout) view.findViewById(ResourceUtils.getResId("wy_fast_login_ll", "id"));
        fastLoginImage = (ImageView) view.findViewById(ResourceUtils.getResId("wy_fast_login_iv", "id"));
        fastLoginText = (TextView) view.findViewById(ResourceUtils.getResId("wy_fast_login_tv", "id"));

        haveAccountLoginText = (TextView) view.findViewById(ResourceUtils.getResId("wy_have_account_login_tv", "id"));


        progressBar = (ProgressBar) view.findViewById(ResourceUtils.getResId("wy_pb", "id"));
        contactCustomerLayout = (LinearLayout) view.findViewById(ResourceUtils.getResId("wy_contact_customer_ll", "id"));

        rootLayout = (RelativeLayout) view.findViewById(ResourceUtils.getResId("wy_fragment_fist_login_ly", "id"));
        gameLogoImage = (ImageView) view.findViewById(ResourceUtils.getResId("wk_game_iv", "id"));
        titleText = (TextView) view.findViewById(ResourceUtils.getResId("wy_title_tv", "id"));
        forgetPwdContactText = (TextView) view.findViewById(ResourceUtils.getResId("wy_forget_pwd_contact_customer", "id"));

        // Listeners go on the image views, not their layouts, so only the icons and the two text
        // links react to taps.
        visitorLoginImage.setOnClickListener(this);
        accountLoginImage.setOnClickListener(this);
        mobileLoginImage.setOnClickListener(this);
        wxLoginImage.setOnClickListener(this);
        fastLoginImage.setOnClickListener(this);
        haveAccountLoginText.setOnClickListener(this);
        forgetPwdContactText.setOnClickListener(this);

        titleText.setText(AppInfo.getGameName());

        // For the logo URL the config value wins and a saved preference is the fallback. With
        // neither, the text title is shown instead of the logo.
        String logoImgUrl = getConfigValue("wyLogoImUrl", CustomerConfig.logoImageUrl);
        if (!TextUtils.isEmpty(logoImgUrl)) {
            gameLogoImage.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            ImageLoader.load(logoImgUrl, gameLogoImage);
        } else {
            gameLogoImage.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            ViewUtils.applyStyle(titleText);
        }


        // Every login option follows one pattern. When enabled, the layout is shown and the image
        // comes from a URL (config first, then preference) or a default drawable. The caption is
        // the config text or empty, and the colour is parsed from config or taken from the shared
        // style. When disabled, the layout is hidden.
        if (CustomerConfig.accountLoginEnabled) {
            if (accountRegisterLayout.getVisibility() != View.VISIBLE) {
                accountRegisterLayout.setVisibility(View.VISIBLE);
            }
            String imageUrl = getConfigValue("wyRegisterLoginImUrl", CustomerConfig.accountLoginImageUrl);
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.load(imageUrl, accountLoginImage);
            } else {
                accountLoginImage.setImageResource(ResourceUtils.getResId("wy_iv_wk_account_regiest_large", "drawable"));
                ViewUtils.applyStyle(accountLoginImage);
            }
            // An empty config text blanks the caption rather than keeping any text the layout
            // defines.
            if (!TextUtils.isEmpty(CustomerConfig.accountLoginText))
                accountRegisterText.setText(CustomerConfig.accountLoginText);
            else
                accountRegisterText.setText("");
            // The configured colour string goes to ResourceUtils.parseColor as is. With no colour
            // configured, ViewUtils.applyStyle styles the caption instead.
            if (!TextUtils.isEmpty(CustomerConfig.accountLoginTextColor))
                accountRegisterText.setTextColor(ResourceUtils.parseColor(CustomerConfig.accountLoginTextColor));
            else
                ViewUtils.applyStyle(accountRegisterText);

        } else {
            accountRegisterLayout.setVisibility(View.GONE);
        }

        if (CustomerConfig.visitorLoginEnabled) {
            if (visitorLoginLayout.getVisibility() != View.VISIBLE) {
                visitorLoginLayout.setVisibility(View.VISIBLE);
            }
            String imageUrl = getConfigValue("wyGuestLoginImUrl", CustomerConfig.visitorLoginImageUrl);
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.load(imageUrl, visitorLoginImage);
            } else {
                visitorLoginImage.setImageResource(ResourceUtils.getResId("wy_iv_visitor_login_large", "drawable"));
                ViewUtils.applyStyle(visitorLoginImage);
            }

            if (!TextUtils.isEmpty(CustomerConfig.visitorLoginText))
                guestLoginText.setText(CustomerConfig.visitorLoginText);
            else
                guestLoginText.setText("");
            if (!TextUtils.isEmpty(CustomerConfig.visitorLoginTextColor))
                guestLoginText.setTextColor(ResourceUtils.parseColor(CustomerConfig.visitorLoginTextColor));
            else
                ViewUtils.applyStyle(guestLoginText);

        } else {
            visitorLoginLayout.setVisibility(View.GONE);
        }

        if (CustomerConfig.mobileLoginEnabled) {
            if (mobileLoginLayout.getVisibility() != View.VISIBLE) {
                mobileLoginLayout.setVisibility(View.VISIBLE);
            }
            String imageUrl = getConfigValue("wyMobileLoginImUrl", CustomerConfig.mobileLoginImageUrl);
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.load(imageUrl, mobileLoginImage);
            } else {
                mobileLoginImage.setImageResource(ResourceUtils.getResId("wy_iv_phone_login_recommend_large", "drawable"));
                ViewUtils.applyStyle(mobileLoginImage);
            }

            if (!TextUtils.isEmpty(CustomerConfig.mobileLoginText))
                mobileLoginText.setText(CustomerConfig.mobileLoginText);
            else
                mobileLoginText.setText("");
            if (!TextUtils.isEmpty(CustomerConfig.mobileLoginTextColor))
                mobileLoginText.setTextColor(ResourceUtils.parseColor(CustomerConfig.mobileLoginTextColor));
            else
                ViewUtils.applyStyle(mobileLoginText);

        } else {
            mobileLoginLayout.setVisibility(View.GONE);
        }


        if (CustomerConfig.wxLoginEnabled) {
            if (wxLoginLayout.getVisibility() != View.VISIBLE) {
                wxLoginLayout.setVisibility(View.VISIBLE);
            }
            String imageUrl = getConfigValue("wyWxLoginImUrl", CustomerConfig.wxLoginImageUrl);
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.load(imageUrl, wxLoginImage);
            } else {
                wxLoginImage.setImageResource(ResourceUtils.getResId("wy_iv_wx_login_large", "drawable"));
                ViewUtils.applyStyle(wxLoginImage);
            }
            if (!TextUtils.isEmpty(CustomerConfig.wxLoginText))
                wxLoginText.setText(CustomerConfig.wxLoginText);
            else
                wxLoginText.setText("");
            if (!TextUtils.isEmpty(CustomerConfig.wxLoginTextColor))
                wxLoginText.setTextColor(ResourceUtils.parseColor(CustomerConfig.wxLoginTextColor));
            else
                ViewUtils.applyStyle(wxLoginText);
        } else {
            wxLoginLayout.setVisibility(View.GONE);
        }

        if (CustomerConfig.fastLoginEnabled) {
            // Fast login needs both the config switch and FastLoginManager reporting it available;
            // if either is missing, the layout is hidden.
            if (FastLoginManager.getInstance().available) {
                fastLoginLayout.setVisibility(View.VISIBLE);
                String imageUrl = getConfigValue("wyFastLoginImUrl", CustomerConfig.fastLoginImageUrl);
                if (!TextUtils.isEmpty(imageUrl)) {
                    ImageLoader.load(imageUrl, fastLoginImage);
                } else {
                    fastLoginImage.setImageResource(ResourceUtils.getResId("wy_iv_one_click_login", "drawable"));
                    ViewUtils.applyStyle(fastLoginImage);
                }
                fastLoginText.setText(!TextUtils.isEmpty(CustomerConfig.fastLoginText) ? CustomerConfig.fastLoginText : "");
                if (!TextUtils.isEmpty(CustomerConfig.fastLoginTextColor)) {
                    fastLoginText.setTextColor(ResourceUtils.parseColor(CustomerConfig.fastLoginTextColor));
                } else {
                    ViewUtils.applyStyle(fastLoginText);
                }
            } else {
                fastLoginLayout.setVisibility(View.GONE);
            }
        } else {
            fastLoginLayout.setVisibility(View.GONE);
        }

        ViewUtils.adaptLayout(rootLayout);
        ViewUtils.applyStyle(haveAccountLoginText);
        ViewUtils.applyStyle(forgetPwdContactText);

        // The receiver is registered on the hosting activity for the sign action only.
        signReceiver = new SignResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("xx.cn.xxbox.android.sign");
        getActivity().registerReceiver(signReceiver, filter);

        //自动游客登录，只执行一次
        if (CustomerConfig.visitorLoginEnabled && CustomerConfig.autoVisitorLogin) {
            // The whole login root is hidden before the visitor flow starts.
            rootLayout.setVisibility(View.GONE);
            presenter.startVisitorLogin();
            // Clearing this static flag stops later instances in the same process from
            // auto-starting again. presenter is used just above, so it must already be set when
            // the view is bound.
            CustomerConfig.autoVisitorLogin = false;
        }


    }

    /**
     * Returns configValue unless it is null or empty. In that case it returns the preference
     * stored under key if that is non-empty, else "". For example, configValue null with
     * preference "u" gives "u", and both empty gives "".
     */
    private String getConfigValue(String key, String configValue) {
        if (TextUtils.isEmpty(configValue)) {
            if (!TextUtils.isEmpty(PrefUtil.getInstance().getString(key))) {
                configValue = PrefUtil.getInstance().getString(key);
            } else {
                configValue = "";
            }
        }
        return configValue;
    }

    /**
     * Adds the forgot-password screen over this one in wy_content_fl, with this fragment as its
     * target and request code 1.
     */
    private void showForgetPwd() {
        ForgetPwdFragment fragment = ForgetPwdFragment.newInstance();
        fragment.setTargetFragment(this,1);
        FragmentUtils.addFragment(getFragmentManager(), fragment, ResourceUtils.getResId("wy_content_fl", "id"));
    }


    /**
     * Reached from the sign broadcast through the presenter. It wraps uid and token in a visitor
     * AccountInfo stamped with the current time, and publishes the token to CustomerConfig.token.
     * It then replaces this screen with the visitor register fragment instead of adding the
     * fragment over it.
     */
    @Override
    public void showVisitorRegister(String uid, String token) {
        VisitorRegisterFragment fragment = VisitorRegisterFragment.newInstance();
        Bundle arguments = new Bundle();
        String loginType = ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_visitor", "string"));
        // The other AccountInfo fields are empty strings; only uid, token, login type and
        // timestamp carry data.
        AccountInfo info = new AccountInfo(uid, "", "", token, loginType, "", System.currentTimeMillis());
        CustomerConfig.token = info.getToken();
        arguments.putParcelable(ResourceUtils.getString(ResourceUtils.getResId("wy_key_account_info", "string")), info);
        fragment.setArguments(arguments);
        VisitorLoginModel visitorModel = new VisitorLoginModel();
        // The presenter is built only for its constructor's effect, and no reference to it is
        // kept.
        VisitorLoginPresenter visitorLoginPresenter = new VisitorLoginPresenter(fragment, visitorModel);
        FragmentUtils.replaceFragment(getFragmentManager(), fragment, ResourceUtils.getResId("wy_content_fl", "id"));
    }

    /**
     * Adds the account screen with isLogin stored under the wy_key_is_login_view key;
     * LoginPresenterImpl always passes true.
     */
    @Override
    public void showAccountLogin(boolean isLogin) {
        WyAccountRegisterOrLoginFragment fragment = WyAccountRegisterOrLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ResourceUtils.getString(ResourceUtils.getResId("wy_key_is_login_view", "string")), isLogin);
        fragment.setArguments(bundle);
        WyAccountModel wyAccountModel = new WyAccountModel();
        WyAccountPresenter wyAccountPresenter = new WyAccountPresenter(fragment, wyAccountModel);
        FragmentUtils.addFragment(getFragmentManager(), fragment, ResourceUtils.getResId("wy_content_fl", "id"));
    }

    /**
     * Opens visitor registration carrying a WeChat code under wx_login_code instead of an
     * AccountInfo. It is reached from onResume when a stored code is found.
     */
    @Override
    public void showVisitorRegisterByCode(String code) {
        VisitorRegisterFragment fragment = VisitorRegisterFragment.newInstance();
        Bundle arguments = new Bundle();
        arguments.putString("wx_login_code", code);
        fragment.setArguments(arguments);
        VisitorLoginModel visitorModel = new VisitorLoginModel();
        VisitorLoginPresenter visitorLoginPresenter = new VisitorLoginPresenter(fragment, visitorModel);
        FragmentUtils.addFragment(getFragmentManager(), fragment, ResourceUtils.getResId("wy_content_fl", "id"));
    }

    /**
     * Passes the saved visitor account, if any, to the visitor register fragment. With none saved,
     * the fragment gets no arguments.
     */
    @Override
    public void showVisitorRegisterFromHistory() {
        VisitorRegisterFragment fragment = VisitorRegisterFragment.newInstance();
        List<AccountInfo> list = presenter.loadSavedAccounts();
        AccountInfo info = null;
        // Later matches overwrite earlier ones, so the last visitor account in stored order wins.
        // For saved [visitor A, phone B, visitor C], C is used.
        for (AccountInfo accountInfo : list) {
            if (accountInfo.getLoginType().equals(ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_visitor", "string")))) {
                info = accountInfo;
            }
        }
        if (null != info) {
            String loginType = info.getLoginType();
            if (loginType.equals(ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_visitor", "string")))) {
                // The chosen account's token becomes the global CustomerConfig.token before the
                // screen opens.
                CustomerConfig.token = info.getToken();
                Bundle arguments = new Bundle();
                arguments.putParcelable(ResourceUtils.getString(ResourceUtils.getResId("wy_key_account_info", "string")), info);
                fragment.setArguments(arguments);
            }
        }
        VisitorLoginModel visitorModel = new VisitorLoginModel();
        VisitorLoginPresenter visitorLoginPresenter = new VisitorLoginPresenter(fragment, visitorModel);

        FragmentUtils.addFragment(getFragmentManager(), fragment, ResourceUtils.getResId("wy_content_fl", "id"));
    }

    /**
     * The phone login screen is added over this one. Its presenter is created with the fragment
     * and not kept.
     */
    @Override
    public void showPhoneLogin() {
        PhoneLoginFragment fragment = PhoneLoginFragment.newInstance();
        PhoneLoginModelImpl phoneModel = new PhoneLoginModelImpl();
        PhoneLoginPresenterImpl phoneLoginPresenter = new PhoneLoginPresenterImpl(fragment, phoneModel);
        FragmentUtils.addFragment(getFragmentManager(), fragment, ResourceUtils.getResId("wy_content_fl", "id"));
    }

    /**
     * When opened for account switching, shows the inherited backImage if it exists. getBoolean
     * yields false when the argument is absent, and switchAccount is reset after use.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (null != arguments) {
            switchAccount = arguments.getBoolean("isSwitchAccount");
            if (switchAccount && null != backImage) {
                backImage.setVisibility(View.VISIBLE);
                switchAccount = false;
            }
        }

    }

    /**
     * IDs come from runtime name lookups rather than constants, so they are compared in an if-else
     * chain, since a switch needs constant cases. The account icon and the have-account link both
     * lead to account login.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getResId("wy_visitor_login_iv", "id")) {      //游客登录
            presenter.startVisitorLogin();
        } else if (v.getId() == ResourceUtils.getResId("wk_account_login_iv", "id")) {   //***快速注册***
            presenter.startAccountLogin();
        } else if (v.getId() == ResourceUtils.getResId("wy_mobile_login_iv", "id")) {  //手机登录
            presenter.startPhoneLogin();
        } else if (v.getId() == ResourceUtils.getResId("wy_wx_login_iv", "id")) {   //微信登录
            startWxLogin();
        } else if (v.getId() == ResourceUtils.getResId("wy_fast_login_iv", "id")) {    //快速登录
            // Taps that ResourceUtils.isFastClick flags are ignored.
            if (!ResourceUtils.isFastClick())
                FastLoginManager.getInstance().startLogin(getActivity(), this);
        } else if (v.getId() == ResourceUtils.getResId("wy_have_account_login_tv", "id")) { //我已有账号
            presenter.startAccountLogin();
        } else if (v.getId() == ResourceUtils.getResId("wy_forget_pwd_contact_customer", "id")) {    //忘记密码
            showForgetPwd();
        }
    }

    /**
     * The app ID comes from config first, then from preferences, and with neither an error toast
     * is shown. Otherwise the API is created, registered and stored in both static fields. An auth
     * request for the snsapi_userinfo scope is sent only if WeChat is installed; if not, a
     * not-installed toast appears.
     */
    private void startWxLogin() {
        String wxAppId = getConfigValue("wxAppId", CustomerConfig.wxAppId);
        if (!TextUtils.isEmpty(wxAppId)) {
            wxApi = WXAPIFactory.createWXAPI(ResourceUtils.getContext(), wxAppId, false);
            wxApi.registerApp(wxAppId);
            WyGame.iwxapi = wxApi;
            boolean wxAppInstalled = wxApi.isWXAppInstalled();
            if (wxAppInstalled) {
                // The flag is set before sendReq, so it is already true when the request is sent.
                wxAuthRequested = true;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                wxApi.sendReq(req);
            } else {
                ToastUtil.show(ResourceUtils.getString(ResourceUtils.getResId("wy_no_install_wx", "string")));
            }
        } else {
            ToastUtil.show(ResourceUtils.getString(ResourceUtils.getResId("wy_wx_login_parameter_error", "string")));
        }
    }

    /**
     * bindViews must run after inflation and needs the presenter. This fragment serves as the
     * touch listener through a supertype.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResId("wy_fragment_first_login", "layout"), container, false);
        view.setOnTouchListener(this);
        bindViews(view);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(signReceiver);
    }

    /**
     * Makes the root view focusable and focused so it receives key events for BackKeyListener,
     * then consumes any pending WeChat code.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new BackKeyListener(this));

        String wxLoginCode = PrefUtil.getInstance().getStringOrDefault(wxUserInfoCodeKey, "");
        if (!TextUtils.isEmpty(wxLoginCode)) {
            presenter.startVisitorRegisterByCode(wxLoginCode);
            // Clearing the stored code after use stops the next resume from starting registration
            // again.
            PrefUtil.getInstance().putString(wxUserInfoCodeKey, "");
        }
    }

    /**
     * Created with Handler's no-argument constructor, so it runs on the looper of the thread that
     * constructs this fragment.
     */
    private Handler imageHandler = new ImageHandler(FirstLoginFragment.this);


    /**
     * Forwards the uid and token extras of each sign broadcast to the presenter, which opens
     * visitor registration. Missing extras arrive as null.
     */
    private class SignResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String uid = intent.getStringExtra("uid");
            String token = intent.getStringExtra("token");
            String appPkg = intent.getStringExtra("app_pkg");

            presenter.startVisitorRegister(uid, token);
        }
    }


}
