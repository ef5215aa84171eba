/*
 * Shows one account form that switches between login and register. onCreateView binds the views,
 * reads an optional mode flag and prefilled account from the arguments, then calls showMode to
 * label the form from loginView. Submitting is handed to the presenter, which can read the form
 * through getAccount, getPassword and isLoginView. setPresenter must therefore run before the
 * first submit click, or presenter is null there. The agreement and forgot-password links put new
 * pages into the shared wy_content_fl container, and onLoginSuccess reports success through
 * WyGameHandler with an empty message.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.login.wyaccount.WyForgetPwd.ForgetPwdFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

/**
 * Account and password screen, in login or register mode ("wy_key_is_login_view"); the account may
 * come prefilled ("wy_key_wk_account").
 */
public class WyAccountRegisterOrLoginFragment extends BaseFragment implements BaseView<WyAccountPresenter>, View.OnClickListener {

    private WyAccountPresenter presenter;
    private TextView titleText;
    private EditText accountEdit;
    private EditText passwordEdit;
    private Button submitButton;
    private TextView switchModeText;
    /**
     * Defaults to true, so the form opens in login mode when there are no arguments or the flag is
     * absent. It is also the value isLoginView hands to the presenter.
     */
    private boolean loginView = true;

    public static WyAccountRegisterOrLoginFragment newInstance() {
        return new WyAccountRegisterOrLoginFragment();
    }

    @Override
    public void setPresenter(WyAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResId("wy_fragment_wy_account", "layout"), container, false);
        view.setOnTouchListener(this);
        LinearLayout rootLayout = (LinearLayout) view.findViewById(ResourceUtils.getResId("wy_wy_account_ll", "id"));
        titleText = (TextView) view.findViewById(ResourceUtils.getResId("wy_title_tv", "id"));
        accountEdit = (EditText) view.findViewById(ResourceUtils.getResId("wy_account_et", "id"));
        passwordEdit = (EditText) view.findViewById(ResourceUtils.getResId("wy_pwd_et", "id"));
        submitButton = (Button) view.findViewById(ResourceUtils.getResId("wy_submit_btn", "id"));
        switchModeText = (TextView) view.findViewById(ResourceUtils.getResId("wy_switch_mode_tv", "id"));
        TextView agreementText = (TextView) view.findViewById(ResourceUtils.getResId("wy_agreement_link_tv", "id"));
        TextView forgetPwdText = (TextView) view.findViewById(ResourceUtils.getResId("wy_forget_pwd_tv", "id"));
        submitButton.setOnClickListener(this);
        switchModeText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // The bundle keys are the values of the string resources, not their names, so a caller
            // must store its extras under the same resolved strings. A missing flag falls back to
            // true.
            loginView = arguments.getBoolean(ResourceUtils.getString(ResourceUtils.getResId("wy_key_is_login_view", "string")), true);
            String account = arguments.getString(ResourceUtils.getString(ResourceUtils.getResId("wy_key_wk_account", "string")));
            // An empty or missing account leaves the field as the layout inflated it.
            if (!TextUtils.isEmpty(account)) {
                accountEdit.setText(account);
            }
        }
        // Runs after loginView is read from the arguments; called earlier, the labels would always
        // show login mode.
        showMode();
        ViewUtils.adaptLayout(rootLayout);
        ViewUtils.adaptView(submitButton);
        ViewUtils.applyStyle(switchModeText);
        ViewUtils.applyStyle(agreementText);
        ViewUtils.applyStyle(forgetPwdText);
        return view;
    }

    private void showMode() {
        // The title and submit button use the same string for each mode, while the switch link
        // names the other mode. For example, in login mode it shows wy_go_register.
        titleText.setText(ResourceUtils.getString(ResourceUtils.getResId(loginView ? "wy_account_login" : "wy_account_register", "string")));
        submitButton.setText(ResourceUtils.getString(ResourceUtils.getResId(loginView ? "wy_account_login" : "wy_account_register", "string")));
        switchModeText.setText(ResourceUtils.getString(ResourceUtils.getResId(loginView ? "wy_go_register" : "wy_go_login", "string")));
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name through ResourceUtils on every click. A view that matches none
        // of the four ids does nothing.
        if (v.getId() == ResourceUtils.getResId("wy_submit_btn", "id")) {
            presenter.submit();
        } else if (v.getId() == ResourceUtils.getResId("wy_switch_mode_tv", "id")) {
            // Toggling only relabels the views; the typed account and password stay, so the same
            // input can be submitted in either mode.
            loginView = !loginView;
            showMode();
        } else if (v.getId() == ResourceUtils.getResId("wy_agreement_link_tv", "id")) {
            // The agreement page goes into the wy_content_fl container through
            // FragmentUtils.addFragment, using this fragment's manager.
            FragmentUtils.addFragment(getFragmentManager(), UserAgreementFragment.newInstance(), ResourceUtils.getResId("wy_content_fl", "id"));
        } else if (v.getId() == ResourceUtils.getResId("wy_forget_pwd_tv", "id")) {
            FragmentUtils.addFragment(getFragmentManager(), ForgetPwdFragment.newInstance(), ResourceUtils.getResId("wy_content_fl", "id"));
        }
    }

    public String getAccount() {
        // Both fields are trimmed, so surrounding spaces never reach the presenter, and a password
        // of only spaces reads as empty.
        return accountEdit.getText().toString().trim();
    }

    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    public boolean isLoginView() {
        return loginView;
    }

    public void onLoginSuccess(AccountInfo info) {
        // The empty string is the message passed along with a successful result.
        WyGameHandler.onLoginResult(true, info, "");
    }
}
