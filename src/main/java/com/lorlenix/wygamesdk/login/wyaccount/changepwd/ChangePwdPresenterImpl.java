/*
 * Presenter for the change-password screen. submit reads both passwords from the view and stops
 * with a toast if either is too short. Otherwise it hashes both and passes them to the model
 * together with a ChangePwdObserver.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import com.lorlenix.wygamesdk.utils.PasswordHasher;
import com.lorlenix.wygamesdk.utils.ResourceUtils;

/**
 * 修改密码处理
 */
public class ChangePwdPresenterImpl implements ChangePwdContract.ChangePwdPresenter {
    private ChangePwdContract.ChangePwdModel model;

    ChangePwdContract.ChangePwdView view;

    public ChangePwdPresenterImpl(ChangePwdContract.ChangePwdView view, ChangePwdContract.ChangePwdModel model) {
        this.view = view;
        this.model = model;
        // Binds itself into the view from the constructor, so the view can call submit as soon as
        // this object exists.
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    /**
     * 提交修改数据
     */
    @Override
    public void submit() {
        String oldPassword = view.getOldPassword();
        String newPassword = view.getNewPassword();

        // The minimum is the wy_pwd_min_length integer resource. For example, with a minimum of 6,
        // an old password "secret1" (7) and a new one "abc12" (5) fail, and no request is sent.
        if (newPassword.length() < ResourceUtils.getInteger(ResourceUtils.getResId("wy_pwd_min_length", "integer")) ||
                oldPassword.length() < ResourceUtils.getInteger(ResourceUtils.getResId("wy_pwd_min_length", "integer"))) {
            view.showToast(ResourceUtils.getString(ResourceUtils.getResId("wy_pwd_length", "string")));
            return;
        }
        // The hashed new password goes both into the request and into the observer, which saves it
        // locally on success.
        oldPassword = PasswordHasher.hash(oldPassword);
        newPassword = PasswordHasher.hash(newPassword);
        model.changePwd(oldPassword, newPassword, new ChangePwdObserver(this, "", newPassword));
    }

}
