/*
 * Runs one-click login in two steps. start reads the device's phone number when a fast-login key
 * is configured and reports through its IResult whether the option can be offered; startLogin then
 * sends that number and key as a login request. A successful reply sets the session token, saves
 * the account locally, reports a new registration and hands the body to Api.loginSuccesss.
 * Failures go to the login dialog or to WyGameHandler.loginCallback. The phone and the available
 * flag are shared state that logout clears.
 */
package com.lorlenix.wygamesdk.login.fast;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.db.AccountDatabase;
import com.lorlenix.wygamesdk.fusion.Api;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.utils.LoginParamsBuilder;
import com.lorlenix.wygamesdk.utils.PasswordHasher;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import okhttp3.ResponseBody;

/**
 * One-click login: the device's own phone number, vouched for by the app's fast-login key.
 */
public class FastLoginManager {
    private static volatile FastLoginManager sInstance;
    // Set by start(): a key is configured and the device reports its number.
    public boolean available;
    private String phone = "";

    public static FastLoginManager getInstance() {
        if (sInstance == null) {
            synchronized (FastLoginManager.class) {
                if (sInstance == null) {
                    sInstance = new FastLoginManager();
                }
            }
        }
        return sInstance;
    }

    public void start(IResult<String> result) {
        // Cleared first so a failed read never leaves the number of an earlier call.
        phone = "";
        if (!TextUtils.isEmpty(CustomerConfig.fastLoginKey)) {
            try {
                TelephonyManager tm = (TelephonyManager) ResourceUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                // getLine1Number may return null or "" on devices that do not know their number;
                // TextUtils.isEmpty below treats both as unavailable.
                phone = tm.getLine1Number();
            } catch (SecurityException e) {
                // No phone-number permission: one-click login is not offered.
                phone = "";
            }
        }
        available = !TextUtils.isEmpty(phone);
        if (available) {
            result.onSuccess(phone);
        } else {
            result.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_fast_login_unavailable", "string")));
        }
    }

    /**
     * fragment is the login dialog's screen when the player chose one-click login there, null when
     * the login runs without the dialog.
     */
    public void startLogin(final Activity activity, final Fragment fragment) {
        final String loginType = ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_fast", "string"));
        // Sends the number kept by the last start; after logout or a failed start it is "", so
        // start must succeed before this is called.
        RetrofitUtils.getInstance().login(LoginParamsBuilder.getInstance().build("", "", "", "", loginType, "", phone, "", CustomerConfig.fastLoginKey, null), loginType, new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                try {
                    ResultLoginBody body = getBody(ResultLoginBody.class);
                    // A body with status "ok" but no user takes the failure path with the server's
                    // errmsg; a null status throws and ends in the generic failure text.
                    if (body != null && body.getStatus().equals("ok") && body.getUser() != null) {
                        CustomerConfig.token = body.getUser().getToken();
                        // The password is stored hashed by PasswordHasher, and the row becomes the
                        // newest login for this uid.
                        AccountDatabase.saveAccount(body.getUser().getId(), body.getUser().getName(), PasswordHasher.hash(body.getUser().getPassword()), body.getUser().getToken(), loginType, phone);
                        // created "1" marks an account made by this login, so before login success
                        // the registration is reported to the fusion hook and to the game's
                        // register listener.
                        if ("1".equals(body.getUser().getCreated())) {
                            FusionUtil.getInstance().fusionRegister("fast", body.getUser().getId());
                            if (WyGame.sRegisterAccountListener != null) {
                                WyGame.sRegisterAccountListener.onRegister(new LoginInfo(body.getUser().getId(), body.getUser().getToken()));
                            }
                        }
                        // Api tells the game (login actions, subscription) as for its own logins;
                        // onLoginResult without an account then only closes the dialog.
                        Api.getInstance().loginSuccesss(activity, body, "", "");
                        // Without a fragment no dialog is open, and Api's own reporting is the
                        // game's only notice.
                        if (fragment != null) {
                            WyGameHandler.onLoginResult(true, null, "");
                        }
                    } else {
                        String msg = body != null ? body.getErrmsg() : ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string"));
                        ToastUtils.show(msg);
                        fail(fragment, msg);
                    }
                } catch (Exception e) {
                    // Any exception while reading or applying the body, e.g. from a malformed
                    // reply, ends in the generic failure text.
                    e.printStackTrace();
                    fail(fragment, ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                fail(fragment, ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
            }
        });
    }

    private void fail(Fragment fragment, String msg) {
        // With a fragment the dialog is closed through onLoginResult with the message; otherwise
        // the game's login callback gets it, and nothing happens when none is set.
        if (fragment != null) {
            WyGameHandler.onLoginResult(false, null, msg);
        } else if (WyGameHandler.loginCallback != null) {
            WyGameHandler.loginCallback.onFail(msg);
        }
    }

    public void logout() {
        phone = "";
        available = false;
    }
}
