/*
 * Shows either the user agreement or the privacy policy, chosen by the "isUserPrivacy" argument.
 * With no URL set in CustomerConfig, the text comes from a bundled raw resource and scrolls in
 * place; otherwise a load task runs on a new thread. The title always shows the app name. On the
 * privacy screen the back button records that the screen was shown and reports a successful login;
 * on the agreement screen it just goes back.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.utils.AppInfo;
import com.lorlenix.wygamesdk.utils.MarqueTextView;
import com.lorlenix.wygamesdk.utils.PrefUtil;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

public class UserAgreementFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout rootLayout;
    private TextView agreementTitleView;
    private TextView titleView;
    TextView agreementView;
    private Button backButton;


    private AccountInfo accountInfo;
    /**
     * Defaults to false, so an instance from newInstance, which sets no arguments, shows the user
     * agreement and leaves accountInfo null.
     */
    private boolean userPrivacy = false;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment UserAgreementFragment.
     */
    public static UserAgreementFragment newInstance() {
        UserAgreementFragment fragment = new UserAgreementFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(ResourceUtils.getResId("wy_fragment_user_agreement", "layout"), container, false);
        // The fragment itself is passed as the touch listener, so it must be one through
        // BaseFragment, since this class declares only OnClickListener.
        root.setOnTouchListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {

            userPrivacy = bundle.getBoolean("isUserPrivacy", false);
            // The key for the account is itself a string resource, so it must match the key the
            // caller used when building the arguments.
            accountInfo = getArguments().getParcelable(ResourceUtils.getString(ResourceUtils.getResId(
                    "wy_key_account_info",
                    "string"
            )));
        }
        initView(root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initView(View view) {
        rootLayout = view.findViewById(ResourceUtils.getResId("wy_root_ll", "id"));
        agreementTitleView = view.findViewById(ResourceUtils.getResId("wy_user_agreement_title_tv", "id"));
        titleView = view.findViewById(ResourceUtils.getResId("wy_title_tv", "id"));
        agreementView = view.findViewById(ResourceUtils.getResId("wy_user_agreement_tv", "id"));
        backButton = view.findViewById(ResourceUtils.getResId("wy_back_login_btn", "id"));
        backButton.setOnClickListener(this);
        if (userPrivacy) {
            agreementTitleView.setText(ResourceUtils.getString(ResourceUtils.getResId("wk_user_privacy", "string")));
            if (TextUtils.isEmpty(CustomerConfig.privacyUrl)) {
                agreementView.setMovementMethod(ScrollingMovementMethod.getInstance());
                agreementView.setText(MarqueTextView.readRawResource("wy_user_privacy"));
            } else {
                // The task gets a reference to this fragment; the view fields set above and
                // uiHandler, created with the instance, already exist when the thread starts.
                Thread thread = new Thread(new PrivacyLoadTask(this));
                thread.start();
            }
        } else {
            agreementTitleView.setText(ResourceUtils.getString(ResourceUtils.getResId("wy_user_agreement", "string")));
            if (TextUtils.isEmpty(CustomerConfig.agreementUrl)) {
                agreementView.setMovementMethod(ScrollingMovementMethod.getInstance());
                agreementView.setText(MarqueTextView.readRawResource("wy_user_agreement"));
            } else {
                Thread thread = new Thread(new AgreementLoadTask(this));
                thread.start();
            }
        }
        titleView.setText(AppInfo.getAppName());
        ViewUtils.adaptLayout(rootLayout);
        ViewUtils.adaptView(backButton);
    }

    /**
     * Built along with the fragment instance, before onCreateView runs, so it is in place before
     * any load thread is started.
     */
    Handler uiHandler = new UiHandlerCallback(this);

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == ResourceUtils.getResId("wy_back_login_btn", "id")) {
            if (userPrivacy) {
                // The flag is saved before the login result is sent, and accountInfo is whatever
                // came in the arguments, or null if there were none.
                PrefUtil.getInstance().put("wy_user_privacy_is_show", true);
                WyGameHandler.onLoginResult(true, accountInfo, "");
            } else {
                goBack();
            }
        }

    }
}
