/*
 * Offers phone binding during login: the player enters a number, asks for an SMS code, then sends
 * the number and the code. A successful bind, "not now" and "don't remind" all move on through
 * next(). onCreate reads the account and the action arguments and copies the uid into
 * CustomerConfig before any request can run. onCreateView wires the four controls, and onClick
 * dispatches by view id. Both requests parse a ResultPublicBody and treat status "ok" as success;
 * otherwise they toast the server's errmsg or a local fallback. next() either opens
 * RealNameFragment with the same account or reports a successful login.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lorlenix.wygamesdk.ball.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultPublic.ResultPublicBody;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.FragmentUtils;
import com.lorlenix.wygamesdk.utils.LoginParamsBuilder;
import com.lorlenix.wygamesdk.utils.PrefUtil;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ToastUtil;
import com.lorlenix.wygamesdk.utils.ViewUtils;

import okhttp3.ResponseBody;

/**
 * Asks the player to bind a phone with an SMS code. Arguments (keys are the values of these string
 * resources): wy_key_account_info, the AccountInfo being logged in (absent when opened from the
 * web centre); wy_real_name_action, the login's action: "mobile" or "mobile_must", followed by
 * "&real_name" or "&real_name_must" when the real name is asked next. "mobile_must" hides "not
 * now" and "don't remind for a day".
 */
public class AskBindPhoneFragment extends BaseFragment implements View.OnClickListener {

    private EditText phoneEditText;
    private EditText codeEditText;
    private Button getCodeButton;
    private AccountInfo accountInfo;
    /**
     * Defaults to empty, and getString's default covers a bundle without the key, so the
     * contains() checks in onCreateView and next() need no null check.
     */
    private String action = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // May be null; it is handed on as is to RealNameFragment or to onLoginResult.
            accountInfo = bundle.getParcelable(ResourceUtils.getString(ResourceUtils.getResId("wy_key_account_info", "string")));
            action = bundle.getString(ResourceUtils.getString(ResourceUtils.getResId("wy_real_name_action", "string")), "");
        }
        // The login screens set the session token before opening this one, but LoginCallback
        // sets the uid only once the login ends; the request needs both.
        if (accountInfo != null) {
            CustomerConfig.uid = accountInfo.getUid();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResId("wy_fragment_bind_phone", "layout"), container, false);
        view.setOnTouchListener(this);
        phoneEditText = view.findViewById(ResourceUtils.getResId("wy_phone_num_et", "id"));
        codeEditText = view.findViewById(ResourceUtils.getResId("wy_verification_code_et", "id"));
        getCodeButton = view.findViewById(ResourceUtils.getResId("wy_get_verification_code_btn", "id"));
        Button bindButton = view.findViewById(ResourceUtils.getResId("wy_bind_phone_btn", "id"));
        View notNowView = view.findViewById(ResourceUtils.getResId("wy_not_now_tv", "id"));
        View noRemindView = view.findViewById(ResourceUtils.getResId("wy_no_remind_tv", "id"));

        getCodeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        notNowView.setOnClickListener(this);
        noRemindView.setOnClickListener(this);
        // The check is contains, not equals, because the action may carry a suffix:
        // "mobile_must&real_name" still hides both skip choices, while plain "mobile" shows them.
        if (action.contains("mobile_must")) {
            notNowView.setVisibility(View.GONE);
            noRemindView.setVisibility(View.GONE);
        }

        ViewUtils.adaptLayout(view.findViewById(ResourceUtils.getResId("wy_bind_phone_ll", "id")));
        ViewUtils.adaptView(getCodeButton);
        ViewUtils.adaptView(bindButton);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Ids are matched through the same resource names used in onCreateView, so renaming a view
        // id means changing both places; clicks on any other view do nothing.
        if (v.getId() == ResourceUtils.getResId("wy_get_verification_code_btn", "id")) {
            requestCode();
        } else if (v.getId() == ResourceUtils.getResId("wy_bind_phone_btn", "id")) {
            bindPhone();
        } else if (v.getId() == ResourceUtils.getResId("wy_no_remind_tv", "id")) {
            // Read by PhoneLoginPresenterImpl.dispatchLoginActions, which skips this screen for a day.
            PrefUtil.getInstance().put(ResourceUtils.getString(ResourceUtils.getResId("wy_key_no_remind_again", "string")), true);
            // The moment of the choice, in milliseconds, is stored beside the flag so the reader
            // can tell when the day is over.
            PrefUtil.getInstance().put("key_no_remind_again_time", System.currentTimeMillis());
            // Moving on still follows the action, so a "&real_name" suffix opens the real-name
            // screen even after this choice.
            next();
        } else if (v.getId() == ResourceUtils.getResId("wy_not_now_tv", "id")) {
            next();
        }
    }

    /**
     * The trimmed number is checked locally before the server is asked to send a bind-type code.
     * The countdown starts only after an "ok" reply, so a failed send leaves the button usable at
     * once.
     */
    private void requestCode() {
        String phone = phoneEditText.getText().toString().trim();
        if (!ResourceUtils.isPhoneNumber(phone)) {
            showToast2(ResourceUtils.getString(ResourceUtils.getResId("wy_please_enter_the_correct_phone_number", "string")));
            return;
        }
        RetrofitUtils.getInstance().getVerificationCode(LoginParamsBuilder.getInstance().buildSmsParams(phone,
                ResourceUtils.getString(ResourceUtils.getResId("wy_verification_code_bind", "string"))), new WyObserver() {
            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                ResultPublicBody result = getBody(ResultPublicBody.class);
                // A null body falls through to the generic send-error text, and a body with any
                // other status shows the server's own errmsg.
                if (result != null && "ok".equals(result.getStatus())) {
                    startCountDown();
                    showToast2(ResourceUtils.getString(ResourceUtils.getResId("wy_verification_code_sent", "string")));
                } else {
                    showToast2(result != null ? result.getErrmsg() : ResourceUtils.getString(ResourceUtils.getResId("wy_verification_code_send_error", "string")));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showToast2(ResourceUtils.getString(ResourceUtils.getResId("wy_verification_code_send_error", "string")));
            }
        });
    }

    // The button shows the seconds left and takes requests again when they run out.
    private void startCountDown() {
        getCodeButton.setEnabled(false);
        // The cooldown length comes from an integer resource; for example, 60 gives a 60000 ms
        // timer that ticks every 1000 ms.
        int seconds = ResourceUtils.getInteger(ResourceUtils.getResId("wy_sms_count_down", "integer"));
        // Multiplying by 1000L keeps the product in long arithmetic, so a large resource value
        // cannot overflow int.
        new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds, so 59400 ms left displays as 59.
                getCodeButton.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                getCodeButton.setEnabled(true);
                getCodeButton.setText(ResourceUtils.getString(ResourceUtils.getResId("wy_re_get_verification_code", "string")));
            }
        }.start();
    }

    /**
     * The number must pass isPhoneNumber and the trimmed code must be non-empty before any request
     * is sent; the code's format is left to the server to judge.
     */
    private void bindPhone() {
        String phone = phoneEditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();
        if (!ResourceUtils.isPhoneNumber(phone)) {
            showToast2(ResourceUtils.getString(ResourceUtils.getResId("wy_please_enter_the_correct_phone_number", "string")));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast2(ResourceUtils.getString(ResourceUtils.getResId("wy_please_enter_verification_code", "string")));
            return;
        }
        RetrofitUtils.getInstance().bindPhone(LoginParamsBuilder.getInstance().buildBindPhoneParams(phone, code), new WyObserver() {
            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                ResultPublicBody result = getBody(ResultPublicBody.class);
                if (result != null && "ok".equals(result.getStatus())) {
                    // The web centre reloads its page when it shows again.
                    FloatBallSidebarFrameLayout.isShowBingPhoneSuccess = true;
                    showToast2(ResourceUtils.getString(ResourceUtils.getResId("wy_bind_phone_success", "string")));
                    // The flow moves on only after a success; a refusal or a network error keeps
                    // this screen open for another try.
                    next();
                } else {
                    showToast2(result != null ? result.getErrmsg() : ResourceUtils.getString(ResourceUtils.getResId("wy_bind_phone_fail", "string")));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showToast2(ResourceUtils.getString(ResourceUtils.getResId("wy_bind_phone_fail", "string")));
            }
        });
    }

    // The real name when the action asks for it, else the login ends.
    private void next() {
        // contains("real_name") is also true for "real_name_must", so both suffixes open the
        // real-name screen; only the longer one sets wy_is_coerce.
        if (action.contains("real_name")) {
            RealNameFragment realNameFragment = new RealNameFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable(ResourceUtils.getString(ResourceUtils.getResId("wy_key_account_info", "string")), accountInfo);
            bundle.putBoolean(ResourceUtils.getString(ResourceUtils.getResId("wy_is_coerce", "string")), action.contains("real_name_must"));
            realNameFragment.setArguments(bundle);
            // The real-name screen goes into wy_content_fl, the same container that
            // VisitorRegisterFragment uses for its account screen.
            FragmentUtils.showFragment(getFragmentManager(), realNameFragment, ResourceUtils.getResId("wy_content_fl", "id"));
        } else {
            // Without a real-name step, this screen ends the login itself and reports success with
            // the account it was given, which is null when none was passed.
            WyGameHandler.onLoginResult(true, accountInfo, "");
        }
    }
}
