/*
 * Collects a real name and an ID number as the last step of a login and then reports the login as
 * finished. onCreate decides whether skipping is allowed, from the wy_is_coerce argument or from
 * CustomerConfig.forceRealName, and stores the account's uid in CustomerConfig. onCreateView hides
 * the skip choice when skipping is not allowed. Submitting sends both values through RetrofitUtils
 * and ends the login only when the server answers "ok"; skipping ends it at once.
 */
package com.lorlenix.wygamesdk.login.realname;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.result.ResultPublic.ResultPublicBody;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.LoginParamsBuilder;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

import okhttp3.ResponseBody;

/**
 * Real name and ID number. Arguments (keys are the values of these string resources):
 * wy_key_account_info, the AccountInfo being logged in (absent when opened from the web centre);
 * wy_is_coerce, true when the player may not skip (so is CustomerConfig.forceRealName "1").
 * Both submit and skip end the login.
 */
public class RealNameFragment extends BaseFragment implements View.OnClickListener {

    private EditText nameEditText;
    private EditText idNumberEditText;
    private AccountInfo accountInfo;
    /**
     * True when the skip choice must be hidden.
     */
    private boolean forced;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            accountInfo = bundle.getParcelable(ResourceUtils.getString(ResourceUtils.getResId("wy_key_account_info", "string")));
            // getBoolean gives false when the key is absent.
            forced = bundle.getBoolean(ResourceUtils.getString(ResourceUtils.getResId("wy_is_coerce", "string")));
        }
        // Either source can force the step: an argument of false with forceRealName "1" still
        // hides skip, while any other forceRealName value leaves the decision to the argument.
        forced = forced || "1".equals(CustomerConfig.forceRealName);
        // The login screens set the session token before opening this one, but LoginCallback
        // sets the uid only once the login ends; the request needs both.
        if (accountInfo != null) {
            CustomerConfig.uid = accountInfo.getUid();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResId("wy_fragment_real_name", "layout"), container, false);
        view.setOnTouchListener(this);
        nameEditText = view.findViewById(ResourceUtils.getResId("wy_real_name_et", "id"));
        idNumberEditText = view.findViewById(ResourceUtils.getResId("wy_id_number_et", "id"));
        Button submitButton = view.findViewById(ResourceUtils.getResId("wy_real_name_submit_btn", "id"));
        View skipView = view.findViewById(ResourceUtils.getResId("wy_real_name_skip_tv", "id"));
        submitButton.setOnClickListener(this);
        skipView.setOnClickListener(this);
        if (forced) {
            skipView.setVisibility(View.GONE);
        }
        ViewUtils.adaptLayout(view.findViewById(ResourceUtils.getResId("wy_real_name_ll", "id")));
        ViewUtils.adaptView(submitButton);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only submit and skip have listeners, and skip can be clicked only while it is visible,
        // that is, when the step is not forced.
        if (v.getId() == ResourceUtils.getResId("wy_real_name_submit_btn", "id")) {
            submit();
        } else if (v.getId() == ResourceUtils.getResId("wy_real_name_skip_tv", "id")) {
            // Skipping sends nothing to the server and still reports a successful login.
            WyGameHandler.onLoginResult(true, accountInfo, "");
        }
    }

    /**
     * Only checks that both trimmed fields are non-empty, and one toast text covers either field
     * being empty. The ID number's format is judged by the server, whose errmsg is shown when it
     * refuses.
     */
    private void submit() {
        String name = nameEditText.getText().toString().trim();
        String idNumber = idNumberEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
            showToast2(ResourceUtils.getString(ResourceUtils.getResId("wy_please_enter_real_name", "string")));
            return;
        }
        RetrofitUtils.getInstance().realName(LoginParamsBuilder.getInstance().buildRealNameParams(name, idNumber), new WyObserver() {
            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                ResultPublicBody result = getBody(ResultPublicBody.class);
                if (result != null && "ok".equals(result.getStatus())) {
                    showToast2(ResourceUtils.getString(ResourceUtils.getResId("wy_real_name_success", "string")));
                    // The login ends only on this path; a refusal or a network error leaves the
                    // screen open so the player can correct the values and resend.
                    WyGameHandler.onLoginResult(true, accountInfo, "");
                } else {
                    showToast2(result != null ? result.getErrmsg() : ResourceUtils.getString(ResourceUtils.getResId("wy_real_name_fail", "string")));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showToast2(ResourceUtils.getString(ResourceUtils.getResId("wy_real_name_fail", "string")));
            }
        });
    }
}
