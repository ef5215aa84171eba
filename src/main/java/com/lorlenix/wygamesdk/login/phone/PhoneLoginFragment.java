/*
 * Serves as the view of the phone-and-SMS-code login. It reads the two input fields, forwards the
 * login and get-code clicks to the presenter and shows tips as toasts. It also swaps the content
 * container wy_content_fl to whichever bind-phone, real-name or user-agreement screen the
 * presenter picks. The presenter attaches itself through setPresenter when it is constructed, so
 * it must exist before a click arrives. A successful code request turns the get-code button into a
 * countdown run by SmsCountDownTimer, which later calls resetGetCodeButton to restore it.
 */
package com.lorlenix.wygamesdk.login.phone;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.wyaccount.UserAgreementFragment;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.MarqueTextView;
import com.lorlenix.wygamesdk.utils.PrefUtil;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtil;
import com.lorlenix.wygamesdk.utils.ViewUtils;

public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener, PhoneLoginContract.PhoneLoginView {

    /**
     * Left package-private so SmsCountDownTimer can rewrite its text on each tick.
     */
    Button getCodeButton;
    private EditText phoneEditText;
    private EditText codeEditText;
    private Button loginButton;
    private PhoneLoginContract.PhoneLoginPresenter presenter;
    /**
     * Phone number prefilled from the fragment arguments; stays null when no arguments were given.
     */
    private String phoneNum;
    private LinearLayout loginLayout;
    private View splitLine;


    /**
     * Undoes startCountDown when the timer finishes. It re-enables the button, puts back the width
     * saved before the countdown, restores the green background and white text, sets the re-get
     * label and hides the split line. requestLayout makes the restored width take effect.
     */
    void resetGetCodeButton(int originalWidth) {
        getCodeButton.setEnabled(true);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        linearParams.width = originalWidth;
        getCodeButton.setBackground(ResourceUtils.getContext().getResources().getDrawable(ResourceUtils.getResId("wy_selector_btn_deep_green", "drawable")));
        ViewUtils.adaptView(getCodeButton);
        getCodeButton.setTextColor(Color.WHITE);
        getCodeButton.requestLayout();
        getCodeButton.setText(ResourceUtils.getString(ResourceUtils.getResId("wy_re_get_verification_code", "string")));
        splitLine.setVisibility(View.GONE);
    }

    /**
     * Views are looked up by resource name through ResourceUtils.getResId, so the inflated layout
     * must contain each of these ids or the later calls on them will throw. Both buttons share
     * this fragment's onClick.
     */
    private void initViews(View view) {
        phoneEditText = view.findViewById(ResourceUtils.getResId("wy_phone_num_et", "id"));
        codeEditText = view.findViewById(ResourceUtils.getResId("wy_verification_code_et", "id"));
        loginButton = view.findViewById(ResourceUtils.getResId("wy_login_btn", "id"));

        loginLayout = view.findViewById(ResourceUtils.getResId("wy_fragment_phone_login_ly", "id"));
        getCodeButton = view.findViewById(ResourceUtils.getResId("wy_get_verification_code_btn", "id"));
        splitLine = view.findViewById(ResourceUtils.getResId("wy_split_line_view", "id"));
        MarqueTextView.attachFocusListener(codeEditText);

        loginButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        ViewUtils.adaptLayout(loginLayout);
        ViewUtils.adaptView(getCodeButton);
        ViewUtils.adaptView(loginButton);
    }



    public static PhoneLoginFragment newInstance() {

        return new PhoneLoginFragment();
    }

    /**
     * Shows the agreement only while the privacy flag is false; once it is set, nothing happens.
     * The account info and isUserPrivacy=true go into the arguments of the agreement screen.
     */
    public void showUserAgreement(AccountInfo info) {
        boolean isShow = PrefUtil.getInstance().getBoolean("wy_user_privacy_is_show", false);
        if (!isShow) {
            UserAgreementFragment fragment = UserAgreementFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putParcelable(ResourceUtils.getString(ResourceUtils.getResId("wy_key_account_info", "string")), info);
            bundle.putBoolean("isUserPrivacy", true);
            fragment.setArguments(bundle);
            FragmentUtils.showFragment(getFragmentManager(), fragment, ResourceUtils.getResId("wy_content_fl", "id"));
        }
    }

    @Override
    public void showBindPhone(AccountInfo info, String realNameAction) {
        // Argument keys come from string resources, so AskBindPhoneFragment must read them under
        // the same strings. realNameAction is the combined action string, such as
        // mobile_must&real_name.
        AskBindPhoneFragment askBindPhoneFragment = new AskBindPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResourceUtils.getString(ResourceUtils.getResId("wy_key_account_info", "string")), info);
        bundle.putString(ResourceUtils.getString(ResourceUtils.getResId("wy_real_name_action", "string")), realNameAction);
        askBindPhoneFragment.setArguments(bundle);
        FragmentUtils.showFragment(getFragmentManager(), askBindPhoneFragment, ResourceUtils.getResId("wy_content_fl", "id"));
    }


    @Override
    public void showRealName(AccountInfo info, boolean isAnother) {
        // isAnother is stored under the wy_is_coerce key; the presenter passes true for the forced
        // real-name cases.
        RealNameFragment realNameFragment = new RealNameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ResourceUtils.getString(ResourceUtils.getResId("wy_key_account_info", "string")), info);
        bundle.putBoolean(ResourceUtils.getString(ResourceUtils.getResId("wy_is_coerce", "string")), isAnother);
        realNameFragment.setArguments(bundle);
        FragmentUtils.showFragment(getFragmentManager(), realNameFragment, ResourceUtils.getResId("wy_content_fl", "id"));
    }


    public void bindPresenter(PhoneLoginContract.PhoneLoginPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The login result is handed on only after the privacy flag is set. Until then the agreement
     * screen is shown instead, and isFinish and realNameAction are dropped.
     */
    @Override
    public void handleAccountResult(boolean isFinish, AccountInfo info, String realNameAction) {
        if (!PrefUtil.getInstance().getBoolean("wy_user_privacy_is_show", false)) {
            showUserAgreement(info);
        } else {
            WyGameHandler.onLoginResult(isFinish, info, realNameAction);
        }
    }

    @Override
    public String getPhone() {
        // Trimmed, so input of only spaces comes back empty and fails the presenter's empty check.
        return phoneEditText.getText().toString().trim();
    }

    @Override
    public void showTip(String tip) {
        ToastUtil.show(tip);
    }

    @Override
    public void showToast2(String tip) {
        // Displays exactly like showTip; the presenter uses it for the empty and malformed phone
        // messages on login.
        ToastUtil.show(tip);
    }

    @Override
    public String getCode() {
        return codeEditText.getText().toString().trim();
    }

    @Override
    public void startCountDown() {
        // Switches the button to countdown mode: disabled, black text on white, showing the
        // starting number of seconds, with the split line visible.
        splitLine.setVisibility(View.VISIBLE);
        getCodeButton.setEnabled(false);
        getCodeButton.setTextColor(Color.BLACK);
        getCodeButton.setBackgroundColor(Color.WHITE);
        getCodeButton.setText(ResourceUtils.getInteger(ResourceUtils.getResId("wy_sms_count_down", "integer")) + "");
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) getCodeButton.getLayoutParams();
        // Read before the width is replaced, so that the timer can hand it back to
        // resetGetCodeButton.
        int originalWidth = linearParams.width;
        float countDownWidth = ResourceUtils.getDimension(ResourceUtils.getResId("wy_btn_count_down_width", "dimen"));
        // The int cast truncates the dimension, e.g. 120.7 becomes 120.
        int width = (int) countDownWidth;
        linearParams.width = width;
        getCodeButton.requestLayout();

        // With a resource value of 60, the timer runs 60 × 1000 = 60000 ms and ticks every 1000
        // ms, matching the label set above.
        new SmsCountDownTimer(this, ResourceUtils.getInteger(ResourceUtils.getResId("wy_sms_count_down", "integer")) * 1000, 1000, originalWidth).start();
    }

    @Override
    public void setPresenter(PhoneLoginContract.PhoneLoginPresenter presenter) {
        // Called from the PhoneLoginPresenterImpl constructor, which is how the presenter field
        // gets set.
        bindPresenter(presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, phoneNum stays null and no prefill happens.
        Bundle phoneLoginBundle = getArguments();
        if (phoneLoginBundle != null)
            phoneNum = phoneLoginBundle.getString(ResourceUtils.getString(ResourceUtils.getResId("wy_key_phone_num", "string")));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResId("wy_fragment_phone_login", "layout"), container, false);
        // Passing this as the touch listener requires BaseFragment to implement
        // View.OnTouchListener.
        view.setOnTouchListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The prefill happens here because onCreateView has already created phoneEditText by this
        // point in the lifecycle.
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneEditText.setText(phoneNum);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved at runtime by name, so they are compared with if/else rather than a
        // switch over constants.
        if (v.getId() == ResourceUtils.getResId("wy_login_btn", "id")) {
            presenter.onLoginClick();
        } else if (v.getId() == ResourceUtils.getResId("wy_get_verification_code_btn", "id")) {
            presenter.onGetCodeClick();
        }
    }

}
