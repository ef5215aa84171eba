/*
 * Drives the phone login: the two click handlers validate the view's input and start model
 * requests whose observers call back into this class. After a successful login, PhoneLoginObserver
 * first calls dispatchLoginActions, which turns the server's action list into one action string
 * and picks the next screen. It then calls loginWithPhone, which records the token and name and
 * saves the account. The constructor registers this presenter with the view, so creating it wires
 * both sides.
 */
package com.lorlenix.wygamesdk.login.phone;

import android.text.TextUtils;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.utils.PasswordHasher;
import com.lorlenix.wygamesdk.utils.PrefUtil;
import com.lorlenix.wygamesdk.utils.ResourceUtils;

import java.util.List;

public class PhoneLoginPresenterImpl implements PhoneLoginContract.PhoneLoginPresenter {


    /**
     * Package-private so the observers can show tips and start the countdown.
     */
    PhoneLoginContract.PhoneLoginView view;
    private PhoneLoginContract.PhoneLoginModel model;

    public PhoneLoginPresenterImpl(PhoneLoginContract.PhoneLoginView view, PhoneLoginContract.PhoneLoginModel model) {
        this.model = model;
        this.view = view;
        view.setPresenter(this);
    }


    /**
     * Builds LoginInfo from uid and token and passes it to the global login callback, if one is
     * set.
     */
    private void notifyLoginSuccess(AccountInfo accountInfo) {
        if (WyGameHandler.loginCallback != null) {
            LoginInfo info = new LoginInfo(accountInfo.getUid(),accountInfo.getToken());
            WyGameHandler.loginCallback.onSuccess(info);
        }
    }

    /**
     * Collapses the actions into one string. A mobile action gives mobile, or mobile_must when
     * force is 1, and a real_name action gives real_name or real_name_must. A later action of the
     * same type overwrites an earlier one, and when both are present they are joined with &. For
     * example, mobile with force 1 plus real_name with force 0 gives mobile_must&real_name, which
     * opens bind-phone with that string.
     */
    final void dispatchLoginActions(AccountInfo info, ResultLoginBody resultLoginBody) {
        String realNameAction = "";
        boolean hasSubscribe = false;
        List<ResulLoginActions> actions = resultLoginBody.getActions();
        if (actions != null && actions.size() > 0) {
            String mobileAction = "";
            String identityAction = "";
            for (ResulLoginActions action : actions) {
                if (action.getType().equals("subscribe")) {
                    hasSubscribe = true;
                }

                if (action.getType().equals("mobile")) {
                    if (action.getForce().equals("1")) {
                        mobileAction = "mobile_must";
                    } else {
                        mobileAction = "mobile";
                    }

                } else if (action.getType().equals("real_name")) {
                    if (action.getForce().equals("1")) {
                        //强制弹起实名认证
                        identityAction = "real_name_must";
                    } else {
                        identityAction = "real_name";
                    }
                }
            }

            if ((!mobileAction.equals("")) && (!identityAction.equals(""))) {
                realNameAction = mobileAction + "&" + identityAction;
            } else if ((!mobileAction.equals("")) || (!identityAction.equals(""))) {
                realNameAction = mobileAction + identityAction;
            }
        }

        // Only after a logout does this method fire the login callback, and it does so before any
        // screen is shown.
        if (WyGameHandler.fromLogout) {
            notifyLoginSuccess(info);
        }
        // Set on every call, so a reply without a subscribe action sets it to false.
        CustomerConfig.hasSubscribe = hasSubscribe;

        // An empty string means no action, and the result goes straight to the view.
        if (!realNameAction.equals("")) {
            switch (realNameAction) {
                case "mobile":
                    // 勾选不再提醒且未满一天时，跳过绑定手机提示
                    boolean remindAgain = PrefUtil.getInstance().getBoolean(ResourceUtils.getString(ResourceUtils.getResId("wy_key_no_remind_again", "string")), false);
                    if (remindAgain) {
                        long forgetTime = PrefUtil.getInstance().getLong("key_no_remind_again_time");
                        // The window is 24 × 60 × 60 × 1000 = 86,400,000 ms, counted from the time
                        // stored under key_no_remind_again_time.
                        if ((System.currentTimeMillis() - forgetTime) < (1L * 24 * 60 * 60 * 1000)) {
                            view.handleAccountResult(true, info, "");
                            break;
                        }
                    }
                    view.showBindPhone(info, "mobile");
                    break;
                case "mobile_must":
                    view.showBindPhone(info, "mobile_must");
                    break;
                case "real_name_must":
                    view.showRealName(info, true);
                    break;
                case "real_name":
                    view.showRealName(info, false);
                    break;
                case "mobile&real_name":
                    // Same one-day skip as the mobile case, but skipping the phone prompt here
                    // leads to the optional real-name screen instead of finishing.
                    boolean remindAgain2 = PrefUtil.getInstance().getBoolean(ResourceUtils.getString(ResourceUtils.getResId("wy_key_no_remind_again", "string")), false);
                    if (remindAgain2) {
                        long forgetTime = PrefUtil.getInstance().getLong("key_no_remind_again_time");
                        if ((System.currentTimeMillis() - forgetTime) < (1L * 24 * 60 * 60 * 1000)) {
                            view.showRealName(info, false);
                            break;
                        }
                    }
                    view.showBindPhone(info, "mobile&real_name");
                    break;
                case "mobile&real_name_must":
                    boolean remindAgain3 = PrefUtil.getInstance().getBoolean(ResourceUtils.getString(ResourceUtils.getResId("wy_key_no_remind_again", "string")), false);
                    // With the skip active, the forced real-name screen opens. The mobile_must
                    // cases below ignore the skip.
                    if (remindAgain3) {
                        long forgetTime = PrefUtil.getInstance().getLong("key_no_remind_again_time");
                        if ((System.currentTimeMillis() - forgetTime) < (1L * 24 * 60 * 60 * 1000)) {
                            view.showRealName(info, true);
                            break;
                        }
                    }
                    view.showBindPhone(info, "mobile&real_name_must");
                    break;
                case "mobile_must&real_name":
                    view.showBindPhone(info, "mobile_must&real_name");
                    break;
                case "mobile_must&real_name_must":
                    view.showBindPhone(info, "mobile_must&real_name_must");
                    break;
                default:
                    view.handleAccountResult(true, info, "");
                    break;
            }
        } else {
            view.handleAccountResult(true, info, "");
        }
    }


    /**
     * Stores the token and name in CustomerConfig's static fields. The account is saved with the
     * password passed through PasswordHasher.hash and with the phone-code login type.
     */
    final void loginWithPhone(String id, String name, String password, String token, String phone) {
        CustomerConfig.token = token;
        CustomerConfig.userName = name;
        model.saveAccountInfo(id, name, PasswordHasher.hash(password), token, ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_phone_verification_code", "string")), phone);
    }


    @Override
    public void onLoginClick() {
        // Checks run in order and stop at the first failure: empty phone, then malformed phone,
        // then empty code, each with its own message.
        String phoneNum = view.getPhone();
        if (TextUtils.isEmpty(phoneNum)) {
            view.showToast2(ResourceUtils.getString(ResourceUtils.getResId("wy_phone_number_can_not_be_empty", "string")));
            return;
        }
        boolean isLegalPhoneNum = ResourceUtils.isPhoneNumber(phoneNum);
        if (!isLegalPhoneNum) {
            view.showToast2(ResourceUtils.getString(ResourceUtils.getResId("wy_please_enter_the_correct_phone_number", "string")));
            return;
        }
        String code = view.getCode();
        if (TextUtils.isEmpty(code)) {
            view.showTip(ResourceUtils.getString(ResourceUtils.getResId("wy_please_enter_verification_code", "string")));
            return;
        }
        // The observer carries the phone so that loginWithPhone can save it with the account.
        model.requestLogin(phoneNum, code, new PhoneLoginObserver(this, "", phoneNum));

    }

    @Override
    public void onGetCodeClick() {
        String phoneNum = view.getPhone();
        // Only the format check runs here; a successful request leads SmsCodeObserver to start the
        // countdown.
        boolean isLegalPhoneNum = ResourceUtils.isPhoneNumber(phoneNum);
        if (!isLegalPhoneNum) {
            view.showTip(ResourceUtils.getString(ResourceUtils.getResId("wy_please_enter_the_correct_phone_number", "string")));
            return;
        }
        model.requestVerificationCode(phoneNum, new SmsCodeObserver(this, ""));
    }

    @Override
    public void start() {
    }
}
