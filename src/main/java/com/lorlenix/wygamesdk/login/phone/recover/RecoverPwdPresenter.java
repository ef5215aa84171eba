/*
 * Validates the recovery form and starts the two requests. onGetCodeClick checks the phone number
 * and asks for a code. onFinishClick checks phone and code, stores both, then resetPassword checks
 * the new password length and sends its hash. The observers report back through the
 * package-visible view field and showRecoveredAccount.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import android.text.TextUtils;

import com.lorlenix.wygamesdk.utils.PasswordHasher;
import com.lorlenix.wygamesdk.utils.ResourceUtils;

public class RecoverPwdPresenter implements RecoverPwdContract.Presenter {

    /**
     * Package-private so the observers can show toasts and update the screen directly.
     */
    RecoverPwdContract.View2 view;
    private RecoverPwdContract.DataSource dataSource;

    /**
     * phone and code are written by onFinishClick and read by resetPassword; both are null before
     * the first finish click passes validation.
     */
    private String phone;
    private String code;

    public RecoverPwdPresenter(RecoverPwdContract.View2 view, RecoverPwdContract.DataSource dataSource) {
        this.view = view;
        this.dataSource = dataSource;
        // Registers itself with the view; in the fragment this only stores the reference.
        view.setPresenter(this);
    }

    @Override
    public void start() {}

    @Override
    public void onGetCodeClick() {
        String inputPhone = view.getPhoneNumber();
        if (!ResourceUtils.isPhoneNumber(inputPhone)) {
            view.showToast(ResourceUtils.getString(ResourceUtils.getResId("wy_please_enter_the_correct_phone_number","string")));
            return;
        }
        dataSource.requestVerificationCode(
                inputPhone, new SendCodeObserver(this, "")
        );
    }

    @Override
    public void onFinishClick() {
        phone = view.getPhoneNumber();
        if (!ResourceUtils.isPhoneNumber(phone)) {
            view.showToast(ResourceUtils.getString(ResourceUtils.getResId("wy_please_enter_the_correct_phone_number","string")));
            return;
        }
        code = view.getVerificationCode();
        if (TextUtils.isEmpty(code)) {
            view.showToast(ResourceUtils.getString(ResourceUtils.getResId("wy_please_enter_verification_code","string")));
            return;
        }
        resetPassword();
    }

    final void showRecoveredAccount(String account, String password) {
        view.showAccountInfo(account, password);
    }

    public void resetPassword() {
        final String password = view.getNewPassword();
        // Checks the trimmed length against wy_pwd_min_length; with a minimum of 6, a
        // five-character password stops here with a toast.
        if (password.length()<ResourceUtils.getInteger(ResourceUtils.getResId("wy_pwd_min_length","integer"))){
            view.showToast(ResourceUtils.getString(ResourceUtils.getResId("wy_pwd_length", "string")));
            return;
        }
        // Only the hash is sent; the plain password goes to the observer so a successful reply can
        // display it.
        final String hashed = PasswordHasher.hash(password);
        dataSource.requestRecoverPwd(
                phone, code, hashed,
                new ResetPwdObserver(this, "", password)
        );
    }
}
