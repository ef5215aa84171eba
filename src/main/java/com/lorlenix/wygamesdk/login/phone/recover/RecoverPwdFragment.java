/*
 * Android fragment that shows the password recovery form and, after a successful reset, the
 * recovered account. Clicks go to the presenter attached through setPresenter, which reads input
 * back through the three getters and answers with showToast, startCountDown or showAccountInfo.
 * startCountDown shrinks the code button and hands its original width to a
 * RecoverPwdCountDownTimer, whose finish calls restoreCodeButton. A phone number passed in the
 * arguments is read in onCreate but written into the field only in onActivityCreated, once
 * onCreateView has bound the views.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountModel;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountPresenter;
import com.lorlenix.wygamesdk.login.wyaccount.WyAccountRegisterOrLoginFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.MarqueTextView;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtil;
import com.lorlenix.wygamesdk.utils.ViewUtils;

public class RecoverPwdFragment extends BaseFragment implements View.OnClickListener, RecoverPwdContract.View2 {

    private LinearLayout rootLayout;
    private TextView titleView;

    private LinearLayout enterPhoneLayout;
    private LinearLayout enterPasswordLayout;
    private LinearLayout enterCodeLayout;

    private LinearLayout accountLayout;

    private Button finishButton;
    private Button returnLoginButton;

    private LinearLayout passwordInfoLayout;
    private ImageView passwordToggleIcon;
    private EditText phoneEdit;
    private EditText codeEdit;

    private EditText passwordEdit;
    private TextView passwordText;
    private TextView accountText;

    /**
     * Whether passwordEdit shows plain text; starts hidden and flips on each tap of the toggle
     * icon.
     */
    private boolean passwordVisible = false;

    private View splitLine;
    /**
     * Package-private so RecoverPwdCountDownTimer can write the remaining seconds into it.
     */
    Button getCodeButton;

    /**
     * Set by showAccountInfo and passed on by openLoginView; stays null until a reset succeeds.
     */
    private String account;

    private String initialPhoneNum;
    private RecoverPwdContract.Presenter presenter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so phoneEdit is bound; an empty or missing argument leaves the
        // field untouched.
        if (!TextUtils.isEmpty(initialPhoneNum)) {
            phoneEdit.setText(initialPhoneNum);
        }
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by name through ResourceUtils on every click, so each branch
        // compares against a runtime lookup; an id that matches no branch does nothing.
        if (v.getId() == ResourceUtils.getResId("wy_finish_btn", "id")) {
            presenter.onFinishClick();
        } else if(v.getId() == ResourceUtils.getResId("wy_return_login_btn","id")) {
            openLoginView();
        } else if (v.getId() == ResourceUtils.getResId("wy_get_verification_code_btn", "id")) {
            presenter.onGetCodeClick();
        } else if (v.getId() == ResourceUtils.getResId("wy_iv_psd_un_look", "id")) {
            // The icon and transformation are set for the new state before the flag flips: from
            // hidden it switches to the look icon and plain text, from visible back to masking.
            if (!passwordVisible) {
                passwordToggleIcon.setImageResource(ResourceUtils.getResId("wy_iv_psd_look", "drawable"));
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordToggleIcon.setImageResource(ResourceUtils.getResId("wy_iv_psd_unlook", "drawable"));
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            passwordVisible = !passwordVisible;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getArguments()) {
            // The argument key is itself the string resource wy_key_phone_num, so the caller must
            // put the number under that same value.
            initialPhoneNum = getArguments().getString(ResourceUtils.getString(ResourceUtils.getResId("wy_key_phone_num", "string")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResId("wy_fragment_recover_pwd", "layout"), container, false);
        view.setOnTouchListener(this);
        // bindViews needs the inflated view, so it runs before the view is handed back.
        bindViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus for its key listener to receive key
        // events; this is redone on every resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // The listener consumes the release of the back key; other keys pass through.
        getView().setOnKeyListener(new RecoverPwdKeyListener(this));
    }

    @Override
    public void setPresenter(RecoverPwdContract.Presenter presenter) {
        attachPresenter(presenter);
    }

    public static RecoverPwdFragment newInstance() {
        return new RecoverPwdFragment();
    }

    @Override
    public void goBack() {
        getFragmentManager().popBackStack();
    }

    public void attachPresenter(RecoverPwdContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void showAccountInfo(final String account, String password) {
        // Swaps the form for the result panel: the input rows and finish button are hidden, and
        // the account, password and return button are shown.
        this.account = account;

        finishButton.setVisibility(View.GONE);

        enterPhoneLayout.setVisibility(View.GONE);
        enterPasswordLayout.setVisibility(View.GONE);
        enterCodeLayout.setVisibility(View.GONE);

        accountLayout.setVisibility(View.VISIBLE);
        passwordInfoLayout.setVisibility(View.VISIBLE);
        returnLoginButton.setVisibility(View.VISIBLE);

        accountText.setText(account);
        passwordText.setText(password);
    }

    @Override
    public void startCountDown() {
        // Disabling the button stops a second code request while the countdown runs; the label
        // starts at the wy_sms_count_down value.
        splitLine.setVisibility(View.VISIBLE);
        getCodeButton.setEnabled(false);
        getCodeButton.setTextColor(Color.BLACK);
        getCodeButton.setBackgroundColor(Color.WHITE);
        getCodeButton.setText(ResourceUtils.getInteger(ResourceUtils.getResId("wy_sms_count_down", "integer")) + "");

        //重置按钮大小
        LinearLayout.LayoutParams saveLayoutParams = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        // The current width is saved before it is replaced so the timer can hand it back to
        // restoreCodeButton.
        final int saveWidth = saveLayoutParams.width;
        int countDownWidth = (int) ResourceUtils.getDimension(ResourceUtils.getResId("wy_btn_count_down_width", "dimen"));
        saveLayoutParams.width = countDownWidth;
        // Changing the LayoutParams width alone does not re-measure the button, so a layout pass
        // is requested.
        getCodeButton.requestLayout();
        // Duration is wy_sms_count_down seconds times 1000, with one tick per second. A value of
        // 60 gives 60000 ms, and the first tick already shows 59. No reference to the timer is
        // kept.
        RecoverPwdCountDownTimer recoverPwdCountDownTimer = new RecoverPwdCountDownTimer(this,
                ResourceUtils.getInteger(ResourceUtils.getResId("wy_sms_count_down", "integer")) * 1000,
                1000, saveWidth);
        recoverPwdCountDownTimer.start();
    }

    @Override
    public String getVerificationCode() {
        // All three getters trim surrounding whitespace, so the presenter's checks, including the
        // password length check, see trimmed values.
        return codeEdit.getText().toString().trim();
    }

    @Override
    public String getPhoneNumber() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public String getNewPassword() {
        return passwordEdit.getText().toString().trim();
    }

    private void bindViews(View view) {

        rootLayout = (LinearLayout) view.findViewById(ResourceUtils.getResId("wy_revocer_pwd_ll", "id"));
        titleView = (TextView) view.findViewById(ResourceUtils.getResId("wy_title_tv", "id"));
        enterPhoneLayout = (LinearLayout) view.findViewById(ResourceUtils.getResId("wy_enter_phone_num_ll", "id"));
        enterPasswordLayout = (LinearLayout) view.findViewById(ResourceUtils.getResId("wy_enter_pwd_ll", "id"));
        enterCodeLayout = (LinearLayout) view.findViewById(ResourceUtils.getResId("wy_enter_verification_code_ll", "id"));
        accountLayout = (LinearLayout) view.findViewById(ResourceUtils.getResId("wy_account_ll", "id"));
        passwordInfoLayout = (LinearLayout) view.findViewById(ResourceUtils.getResId("wy_wy_password_ll", "id"));
        passwordToggleIcon = (ImageView) view.findViewById(ResourceUtils.getResId("wy_iv_psd_un_look", "id"));
        passwordEdit = (EditText) view.findViewById(ResourceUtils.getResId("wy_pwd_et", "id"));
        returnLoginButton = (Button) view.findViewById(ResourceUtils.getResId("wy_return_login_btn","id"));
        finishButton = (Button) view.findViewById(ResourceUtils.getResId("wy_finish_btn", "id"));
        phoneEdit = (EditText) view.findViewById(ResourceUtils.getResId("wy_phone_num_et", "id"));
        codeEdit = (EditText) view.findViewById(ResourceUtils.getResId("wy_verification_code_et", "id"));
        getCodeButton = (Button) view.findViewById(ResourceUtils.getResId("wy_get_verification_code_btn", "id"));
        splitLine = view.findViewById(ResourceUtils.getResId("wy_split_line_view", "id"));
        accountText = (TextView) view.findViewById(ResourceUtils.getResId("wy_account_tv", "id"));
        passwordText = (TextView) view.findViewById(ResourceUtils.getResId("wy_password_tv", "id"));


        // Only these four clickable views get this fragment as listener; onClick tells them apart
        // by id.
        returnLoginButton.setOnClickListener(this);

        finishButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        passwordToggleIcon.setOnClickListener(this);

        MarqueTextView.attachFocusListener(passwordEdit);
        MarqueTextView.attachFocusListener(codeEdit);

        // Sizing is adapted once after binding; the code button is adapted again in
        // restoreCodeButton after its width and background change.
        ViewUtils.adaptLayout(rootLayout);
        ViewUtils.adaptView(getCodeButton);
        ViewUtils.adaptView(finishButton);
        ViewUtils.adaptView(returnLoginButton);
    }

    private void openLoginView() {
        WyAccountRegisterOrLoginFragment accountRegisterOrLoginFragment = WyAccountRegisterOrLoginFragment.newInstance();
        Bundle bundle = new Bundle();
        // Opens the login screen with the login-view flag set and the recovered account under
        // wy_key_wk_account.
        bundle.putBoolean(ResourceUtils.getString(ResourceUtils.getResId("wy_key_is_login_view", "string")),true);
        bundle.putString(ResourceUtils.getString(ResourceUtils.getResId("wy_key_wk_account", "string")), account);
        accountRegisterOrLoginFragment.setArguments(bundle);
        // The presenter is built only for its effect on the new fragment; the reference is
        // discarded.
        new WyAccountPresenter(accountRegisterOrLoginFragment,new WyAccountModel());
        // The login fragment is added into wy_content_fl; this fragment is not removed here.
        FragmentUtils.addFragment(getFragmentManager(), accountRegisterOrLoginFragment, ResourceUtils.getResId("wy_content_fl","id"));
    }

    /**
     * Called by the timer when the countdown ends. Undoes startCountDown: re-enables the button,
     * restores the saved width, sets the green selector background and white text, shows the retry
     * label and hides the split line.
     */
    void restoreCodeButton(int originalWidth) {
        getCodeButton.setEnabled(true);
        LinearLayout.LayoutParams codeButtonLP = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        codeButtonLP.width = originalWidth;
        getCodeButton.setBackground(ResourceUtils.getContext().getResources().getDrawable(ResourceUtils.getResId("wy_selector_btn_deep_green", "drawable")));
        ViewUtils.adaptView(getCodeButton);
        getCodeButton.setTextColor(Color.WHITE);
        getCodeButton.requestLayout();
        getCodeButton.setText(ResourceUtils.getString(ResourceUtils.getResId("wy_re_get_verification_code", "string")));
        splitLine.setVisibility(View.GONE);
    }
}
