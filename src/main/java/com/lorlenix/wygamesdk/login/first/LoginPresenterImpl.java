/*
 * Passes each start call straight to the matching view show method, and reads saved accounts from
 * AccountDatabase through a cursor.
 */
package com.lorlenix.wygamesdk.login.first;

import com.lorlenix.wygamesdk.db.AccountCursor;
import com.lorlenix.wygamesdk.db.AccountDatabase;
import com.lorlenix.wygamesdk.bean.AccountInfo;

import java.util.ArrayList;
import java.util.List;

public class LoginPresenterImpl implements LoginContract.Presenter {

    private LoginContract.View2 view;
    private LoginContract.Model model;

    /**
     * Registers itself on the view through setPresenter, which is how the fragment gets its
     * presenter. This must happen before the fragment's view is created.
     */
    public LoginPresenterImpl(LoginContract.View2 view, LoginContract.Model model) {
        this.view = view;
        view.setPresenter(this);
        this.model = model;
    }


    @Override
    public void start() {

    }

    @Override
    public void startVisitorLogin() {
        view.showVisitorRegisterFromHistory();
    }

    @Override
    public void startVisitorRegisterByCode(String code) {
        view.showVisitorRegisterByCode(code);
    }

    @Override
    public void startVisitorRegister(String uid, String token) {
        view.showVisitorRegister(uid, token);
    }

    @Override
    public void startPhoneLogin() {
        view.showPhoneLogin();
    }

    /**
     * Always asks for the login form by passing isLogin true.
     */
    @Override
    public void startAccountLogin() {
        view.showAccountLogin(true);
    }

    @Override
    public List<AccountInfo> loadSavedAccounts() {
        List<AccountInfo> data = new ArrayList<>();

        AccountCursor cursor = new AccountCursor(AccountDatabase.queryAccounts());
        try {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                    .moveToNext()) {
                AccountInfo info = cursor.getAccountInfo();
                data.add(info);
            }
        } finally {
            cursor.close();
        }

        return data;
    }
}
