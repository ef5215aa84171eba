/*
 * Shows the visitor screen and acts as the LoginView of a LoginPresenter. The presenter must be
 * set through setPresenter before onCreate runs, because onCreate calls it straight away. The
 * arguments pick one of three requests, and the results come back through the view methods.
 * onVisitorLoginSuccess keeps the account and reveals its name and password until "enter game" is
 * pressed. onLoginSuccess ends the login at once. onRelogin hands over to the account login screen
 * with the stored account name. Both success paths copy the reply's subscribe flag into
 * CustomerConfig.
 */
package com.lorlenix.wygamesdk.login.visitor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountModel;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountPresenter;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

/**
 * Visitor screen. Its arguments choose the login: a WeChat code ("wx_login_code"), a stored
 * account's token check (the account info), or else a new visitor account, whose name and password
 * stay on screen until the player enters the game.
 */
public class VisitorRegisterFragment extends BaseFragment implements LoginContract.LoginView, View.OnClickListener {

    /**
     * Set from outside through setPresenter; it is null until then.
     */
    private LoginContract.LoginPresenter presenter;
    private LinearLayout rootLayout;
    private LinearLayout accountLayout;
    private TextView nameText;
    private TextView passwordText;
    private Button enterGameButton;
    private ProgressBar progressBar;
    /**
     * The account that the enter-game button reports; only onVisitorLoginSuccess sets it.
     */
    private AccountInfo accountInfo;

    public static VisitorRegisterFragment newInstance() {
        return new VisitorRegisterFragment();
    }

    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started once here; the reply comes back on a later pass of the main loop, after the views
        // exist.
        Bundle arguments = getArguments();
        // Order of priority: a non-empty WeChat code wins over stored account info, which wins
        // over a new visitor account; an empty code string counts as absent.
        String code = arguments == null ? null : arguments.getString("wx_login_code");
        // Read with the same key string that the bind and real-name screens use for their account
        // argument.
        AccountInfo info = arguments == null ? null : (AccountInfo) arguments.getParcelable(
                ResourceUtils.getString(ResourceUtils.getResId("wy_key_account_info", "string")));
        if (!TextUtils.isEmpty(code)) {
            presenter.wxLogin(code);
        } else if (info != null) {
            presenter.checkToken(info);
        } else {
            presenter.visitorLogin();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResId("wy_fragment_visitor_register", "layout"), container, false);
        view.setOnTouchListener(this);
        rootLayout = (LinearLayout) view.findViewById(ResourceUtils.getResId("wy_visitor_register_ll", "id"));
        accountLayout = (LinearLayout) view.findViewById(ResourceUtils.getResId("wy_visitor_account_ll", "id"));
        nameText = (TextView) view.findViewById(ResourceUtils.getResId("wy_visitor_name_tv", "id"));
        passwordText = (TextView) view.findViewById(ResourceUtils.getResId("wy_visitor_pwd_tv", "id"));
        enterGameButton = (Button) view.findViewById(ResourceUtils.getResId("wy_enter_game_btn", "id"));
        progressBar = (ProgressBar) view.findViewById(ResourceUtils.getResId("wy_pb", "id"));
        enterGameButton.setOnClickListener(this);
        ViewUtils.adaptLayout(rootLayout);
        ViewUtils.adaptView(enterGameButton);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getResId("wy_enter_game_btn", "id")) {
            // Reports the visitor account kept by onVisitorLoginSuccess.
            WyGameHandler.onLoginResult(true, accountInfo, "");
        }
    }

    @Override
    public void setName(String name) {
        // The name is put into a formatted string resource, so the label text around it comes from
        // resources.
        nameText.setText(ResourceUtils.getFormattedString(ResourceUtils.getResId("wy_visitor_account", "string"), name));
    }

    @Override
    public void setPassword(String password) {
        passwordText.setText(ResourceUtils.getFormattedString(ResourceUtils.getResId("wy_visitor_password", "string"), password));
    }

    @Override
    public void showError(String msg) {
        showToast2(msg);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onVisitorLoginSuccess(AccountInfo info, ResultLoginBody body) {
        // Kept for the enter-game button; unlike onLoginSuccess, this path does not end the login.
        accountInfo = info;
        // body is dereferenced here, so callers must pass a non-null reply.
        CustomerConfig.hasSubscribe = body.hasSubscribeAction();
        hideLoading();
        accountLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoginSuccess(AccountInfo info, ResultLoginBody body) {
        CustomerConfig.hasSubscribe = body.hasSubscribeAction();
        // Ends the login at once, with no confirmation screen.
        WyGameHandler.onLoginResult(true, info, "");
    }

    @Override
    public void onRelogin(AccountInfo info) {
        hideLoading();
        // Opens the account screen in login mode and passes the stored account's name as
        // wy_key_wk_account, so the stale token is replaced through a password login.
        WyAccountRegisterOrLoginFragment fragment = WyAccountRegisterOrLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ResourceUtils.getString(ResourceUtils.getResId("wy_key_is_login_view", "string")), true);
        bundle.putString(ResourceUtils.getString(ResourceUtils.getResId("wy_key_wk_account", "string")), info.getAccount());
        fragment.setArguments(bundle);
        // The presenter's constructor calls setPresenter on the fragment, so no reference to it
        // needs to be kept here; the wiring is done before addFragment shows the fragment.
        new WyAccountPresenter(fragment, new WyAccountModel());
        FragmentUtils.addFragment(getFragmentManager(), fragment, ResourceUtils.getResId("wy_content_fl", "id"));
    }

    @Override
    public void onLoginResult(boolean success, AccountInfo info, String msg) {
        // Success flag, account and message pass straight through to WyGameHandler.
        WyGameHandler.onLoginResult(success, info, msg);
    }
}
