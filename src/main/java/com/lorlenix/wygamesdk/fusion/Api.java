/*
 * Runs the SDK's visitor login, fusion login and order-creation requests and reports each outcome
 * through static callbacks. Each public entry point builds request parameters with
 * LoginParamsBuilder and sends them through RetrofitUtils. An anonymous WyObserver handles each
 * response: its onNext parses the body, checks the status string, and then either moves to the
 * next step or reports failure. Visitor login looks up saved accounts in AccountDatabase to choose
 * between a fresh request and a token recheck. A successful visitor login then passes through
 * registerSuccess or loginSuccesss into resultCpLogin, which hands a derived action string to
 * WyGameHandler.loginCallback. Shared state lives in static CustomerConfig fields and in the
 * account database.
 */
package com.lorlenix.wygamesdk.fusion;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;

import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.db.AccountCursor;
import com.lorlenix.wygamesdk.db.AccountDatabase;
import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauth;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauthApp;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauthUser;
import com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth.ReqLoginOauthUserExtend;
import com.lorlenix.wygamesdk.bean.result.ResultCreateOrder.ResultCreateOrderBody;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.bean.result.ResultPublic.ResultPublicBody;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.subscribe.WyMqttService;
import com.lorlenix.wygamesdk.utils.LoginParamsBuilder;
import com.lorlenix.wygamesdk.utils.PasswordHasher;
import com.lorlenix.wygamesdk.utils.PrefUtil;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ToastUtil;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import okhttp3.ResponseBody;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton with no instance fields: everything it reads or writes is either static
 * in other classes or stored in the account database.
 */
public class Api {
    /**
     * volatile lets double-checked locking publish a fully constructed instance to other threads.
     */
    private static volatile Api sInstance = null;

    /**
     * The unsynchronized outer check avoids locking once the instance exists. The inner check,
     * under the class lock, stops two threads that both saw null from each creating an instance.
     */
    public static Api getInstance() {
        if (sInstance == null) {
            synchronized (Api.class) {
                if (sInstance == null) {
                    sInstance = new Api();
                }
            }
        }
        return sInstance;
    }

    /**
     * 判断是否第一次登录
     */
    private boolean isFirstLogin() {
        // Counts the saved account rows and closes the cursor before returning. An empty table
        // (count 0) is treated as a first login.
        Cursor cursor = AccountDatabase.queryAccounts();
        int count = cursor.getCount();
        cursor.close();
        return count <= 0;
    }

    /**
     * 重新登陆
     */
    final void reLogin(Activity activity, AccountInfo accountInfo, String loginType) {
        // Resends the stored uid, token, account and password. loginType goes both into the built
        // parameters and as the second argument to login.
        final String uid = accountInfo.getUid();
        String token = accountInfo.getToken();
        String phone = accountInfo.getAccount();
        String pwd = accountInfo.getPwd();
        RetrofitUtils.getInstance().login(LoginParamsBuilder.getInstance().build(uid, token, phone, pwd, loginType, "", "", "", "", null), loginType, new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                try {
                    // super.onNext must run first, because getBody takes no argument and works on
                    // what the base observer kept from value.
                    ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        // A null status throws here and lands in the catch, which reports the
                        // generic wy_login_fail string. Any status other than "ok" reports the
                        // server's errmsg and also shows it as a toast.
                        if (resultLoginBody.getStatus().equals("ok")) {
                            //登陆成功
                            if (resultLoginBody.getUser() != null) {
                                // The caller's AccountInfo is updated in memory with the new uid
                                // and token. loginSuccesss then writes the token to the database
                                // under the same user id.
                                accountInfo.setUid(resultLoginBody.getUser().getId());
                                accountInfo.setToken(resultLoginBody.getUser().getToken());
                                accountInfo.setPhone("");
                                loginSuccesss(activity, resultLoginBody, "", "");
                            } else {
                                if (WyGameHandler.loginCallback != null) {
                                    WyGameHandler.loginCallback.onFail(resultLoginBody.getErrmsg());
                                }
                            }
                        } else {
                            if (WyGameHandler.loginCallback != null) {
                                WyGameHandler.loginCallback.onFail(resultLoginBody.getErrmsg());
                            }
                            //登陆失败
                            ToastUtils.show(resultLoginBody.getErrmsg());
                        }
                    } else {
                        if (WyGameHandler.loginCallback != null) {
                            WyGameHandler.loginCallback.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (WyGameHandler.loginCallback != null) {
                        WyGameHandler.loginCallback.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport or stream errors never reach onNext, so failure is reported here with
                // the generic login-fail string.
                super.onError(e);
                e.printStackTrace();
                if (WyGameHandler.loginCallback != null) {
                    WyGameHandler.loginCallback.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    /**
     * 注册返回成功
     */
    final void registerSuccess(Activity activity, ResultLoginBody resultLoginBody, String onlyUid, boolean bindLogoutState, String btsPhone, String btsAuthCode, String btsPwd) {
        // fusionRegister runs only when the server marks the user as created ("1"). For a
        // returning user, only the local save and the login result follow.
        if (resultLoginBody.getUser() != null && resultLoginBody.getUser().getCreated().equals("1")) {
            FusionUtil.getInstance().fusionRegister(onlyUid, resultLoginBody.getUser().getId());
        }
        CustomerConfig.userName = resultLoginBody.getUser().getName();
        String type = ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_visitor", "string"));
        // Stores the account under the visitor login type, with the server password passed through
        // PasswordHasher.hash and btsPwd as the last field. This saved row is what visitorLogin
        // later finds to recheck its token.
        AccountDatabase.saveAccount(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getName(), PasswordHasher.hash(resultLoginBody.getUser().getPassword()), resultLoginBody.getUser().getToken(), type, btsPwd);
        resultCpLogin(activity, resultLoginBody, bindLogoutState, btsPhone, btsAuthCode);
    }

    private void resultCpLogin(Activity activity, ResultLoginBody resultLoginBody,
                               boolean bindLogoutState, String btsPhone, String btsAuthCode) {
        // Builds the action string from the server's action list. For example, mobile with force
        // "1" plus real_name with force "0" gives "mobile_must&real_name". real_name alone with
        // force "1" gives "real_name_must". No mobile or real_name actions gives "". Any force
        // value other than "1" counts as optional, and a later action of the same type overwrites
        // an earlier one.
        String loginAction = "";
        boolean hasSubscribe = false;
        List<ResulLoginActions> actionsList = resultLoginBody.getActions();
        if (actionsList != null && actionsList.size() > 0) {
            String phone = "";
            String identity = "";
            for (ResulLoginActions action : actionsList) {
                if (action.getType().equals("subscribe")) {
                    hasSubscribe = true;
                }
                if (action.getType().equals("mobile")) {
                    if (action.getForce().equals("1")) {
                        phone = "mobile_must";
                    } else {
                        phone = "mobile";
                    }
                } else if (action.getType().equals("real_name")) {
                    if (action.getForce().equals("1")) {
                        identity = "real_name_must";
                    } else {
                        identity = "real_name";
                    }
                }
            }
            if (!phone.equals("") && !identity.equals("")) {
                loginAction = phone + "&" + identity;
            } else if (!phone.equals("") || !identity.equals("")) {
                loginAction = phone + identity;
            }
        }
        // Always assigned, so a login whose actions lack "subscribe" resets the flag left by an
        // earlier login.
        CustomerConfig.hasSubscribe = hasSubscribe;
        if (resultLoginBody.getUser() != null) {
            // The callback receives the user id, the token and the derived action string. A body
            // without a user reports the generic failure instead.
            LoginInfo loginInfo = new LoginInfo(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken(), loginAction);
            if (WyGameHandler.loginCallback != null) {
                WyGameHandler.loginCallback.onSuccess(loginInfo);
            }
        } else {
            if (WyGameHandler.loginCallback != null) {
                WyGameHandler.loginCallback.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
            }
        }
    }

    /**
     * 游客登录和微客登录
     */
    private void visitorLoginApi(Activity activity, AccountInfo accountInfo, String oauth_vendor) {
        // With no saved account, every credential is sent as an empty string and the
        // CustomerConfig uid and token are left unchanged. With one, those globals are set before
        // the request goes out.
        String uid = "", token = "", phone = "", pwd = "";
        if (accountInfo != null) {
            uid = accountInfo.getUid();
            token = accountInfo.getToken();
            phone = accountInfo.getAccount();
            pwd = accountInfo.getPwd();
            CustomerConfig.uid = accountInfo.getUid();
            CustomerConfig.token = accountInfo.getToken();
        }
        RetrofitUtils.getInstance().login(LoginParamsBuilder.getInstance().build(uid, token, phone, pwd, oauth_vendor, "", "", "", "", null), oauth_vendor, new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                try {
                    ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);

                    if (resultLoginBody != null) {
                        // Three outcomes are possible. "ok" with a known account updates the
                        // stored token through loginSuccesss. "ok" without one is a new visitor,
                        // so it registers and saves through registerSuccess with onlyUid
                        // "visitor". Any other status fails with errmsg.
                        if (resultLoginBody.getStatus().equals("ok")) {
                            //登陆成功
                            if (resultLoginBody.getUser() != null) {
                                if (accountInfo != null) {
                                    accountInfo.setUid(resultLoginBody.getUser().getId());
                                    accountInfo.setToken(resultLoginBody.getUser().getToken());
                                    loginSuccesss(activity, resultLoginBody, "", "");
                                } else {
                                    registerSuccess(activity, resultLoginBody, "visitor", true, "", "", "");
                                }
                            } else {
                                if (WyGameHandler.loginCallback != null) {
                                    WyGameHandler.loginCallback.onFail(resultLoginBody.getErrmsg());
                                }
                            }
                        } else if (resultLoginBody.getStatus().equals("relogin")) {
                            String type = ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_wk_account", "string"));
                            if (accountInfo != null) {
                                reLogin(activity, accountInfo, type);
                            } else {
                                if (WyGameHandler.loginCallback != null) {
                                    WyGameHandler.loginCallback.onFail(resultLoginBody.getErrmsg());
                                }
                                //登陆失败
                                ToastUtils.show(resultLoginBody.getErrmsg());
                            }
                        } else {
                            if (WyGameHandler.loginCallback != null) {
                                WyGameHandler.loginCallback.onFail(resultLoginBody.getErrmsg());
                            }
                            //登陆失败
                            ToastUtils.show(resultLoginBody.getErrmsg());
                        }
                    } else {
                        if (WyGameHandler.loginCallback != null) {
                            WyGameHandler.loginCallback.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (WyGameHandler.loginCallback != null) {
                        WyGameHandler.loginCallback.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
                if (WyGameHandler.loginCallback != null) {
                    WyGameHandler.loginCallback.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    /**
     * Wraps appId, realOnlyId and userToken in a nested OAuth request, with an extend object of
     * four empty strings and onlyUid as the outer field. The plain credential fields are sent
     * empty with type "0". Results go to WyGame.sIResultFusionSdkLogin, not to loginCallback.
     */
    public void fusionLogin(String onlyUid, String appId, String realOnlyId, String userToken) {
        ReqLoginOauthApp reqLoginOauthApp = new ReqLoginOauthApp(appId);
        ReqLoginOauthUserExtend reqLoginOauthUserExtend = new ReqLoginOauthUserExtend("", "", "", "");
        ReqLoginOauthUser reqLoginOauthUser = new ReqLoginOauthUser(realOnlyId, userToken, reqLoginOauthUserExtend);
        ReqLoginOauth reqLoginOauth = new ReqLoginOauth(reqLoginOauthApp, reqLoginOauthUser, onlyUid);
        RetrofitUtils.getInstance().login(LoginParamsBuilder.getInstance().build("", "", "", "", "0", "", "", "", "", reqLoginOauth), "0", new WyObserver<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                try {
                    ResultLoginBody resultLoginBody = getBody(ResultLoginBody.class);
                    if (resultLoginBody != null) {
                        if (resultLoginBody.getStatus().equals("ok")) {
                            //登陆成功
                            if (resultLoginBody.getUser() != null) {
                                // On success, the token is set in CustomerConfig and the account
                                // is saved under the visitor type. The body is then passed to
                                // WyMqttService.isSub, and the login success callback fires. Only
                                // after that, and only for a newly created user, do the register
                                // listener and fusionRegister run. This LoginInfo carries no
                                // action string.
                                LoginInfo loginInfo = new LoginInfo(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken());
                                CustomerConfig.token = resultLoginBody.getUser().getToken();
                                AccountDatabase.saveAccount(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getName(), PasswordHasher.hash(resultLoginBody.getUser().getPassword()), resultLoginBody.getUser().getToken(), ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_visitor", "string")), "");
                                WyMqttService.isSub(resultLoginBody);
                                if (WyGame.sIResultFusionSdkLogin != null) {
                                    WyGame.sIResultFusionSdkLogin.onSuccess(loginInfo);
                                }
                                if (resultLoginBody.getUser().getCreated().equals("1")) {
                                    if (WyGame.sRegisterAccountListener != null) {
                                        WyGame.sRegisterAccountListener.onRegister(loginInfo);
                                    }
                                    FusionUtil.getInstance().fusionRegister(onlyUid, resultLoginBody.getUser().getId());
                                }
                            } else {
                                if (WyGame.sIResultFusionSdkLogin != null) {
                                    WyGame.sIResultFusionSdkLogin.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
                                }
                            }
                        } else {
                            if (WyGame.sIResultFusionSdkLogin != null) {
                                WyGame.sIResultFusionSdkLogin.onFail(resultLoginBody.getErrmsg());
                            }
                            //登陆失败
                            ToastUtils.show(resultLoginBody.getErrmsg());
                        }
                    } else {
                        if (WyGame.sIResultFusionSdkLogin != null) {
                            WyGame.sIResultFusionSdkLogin.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (WyGame.sIResultFusionSdkLogin != null) {
                        WyGame.sIResultFusionSdkLogin.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
                if (WyGame.sIResultFusionSdkLogin != null) {
                    WyGame.sIResultFusionSdkLogin.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_login_fail", "string")));
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    /**
     * Sends onlyId and the payment details to create an order. WyGame.sIResultFusionPay is called
     * on every path without a null check, so it must be set before fusionPay is called.
     */
    public void fusionPay(String onlyId, PaymentInfo paymentInfo) {
        RetrofitUtils.getInstance().createOrder(LoginParamsBuilder.getInstance().build(onlyId, paymentInfo), new WyObserver<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                try {
                    ResultCreateOrderBody resultCreateOrderBody = getBody(ResultCreateOrderBody.class);
                    if (resultCreateOrderBody != null) {
                        if (resultCreateOrderBody.getStatus().equals("ok")) {
                            //创建订单成功
                            if (resultCreateOrderBody.getOrder() != null) {
                                // An order object whose id is null produces neither a success nor
                                // a fail callback.
                                if (resultCreateOrderBody.getOrder().getId() != null) {
                                    String orderId = resultCreateOrderBody.getOrder().getId();
                                    WyGame.sIResultFusionPay.onSuccess(orderId);
                                }
                            } else {
                                WyGame.sIResultFusionPay.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_pay_fail", "string")));
                            }
                        } else {
                            //创建订单失败
                            ToastUtils.show(resultCreateOrderBody.getErrmsg());
                            // The server error is shown as a toast and also passed to the pay
                            // callback.
                            WyGame.sIResultFusionPay.onFail(resultCreateOrderBody.getErrmsg());
                        }
                    } else {
                        WyGame.sIResultFusionPay.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_pay_fail", "string")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    WyGame.sIResultFusionPay.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_pay_fail", "string")));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Network or stream errors report the generic wy_pay_fail string.
                WyGame.sIResultFusionPay.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_pay_fail", "string")));
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    /**
     * Copies every saved account row into a list, in cursor order. For an empty table, moveToFirst
     * leaves the cursor after the last row, so the loop never runs and an empty list is returned.
     * The finally block closes the cursor even if reading a row throws.
     */
    public List<AccountInfo> getLoggedinAccountList() {
        List<AccountInfo> list = new ArrayList<>();
        AccountCursor cursor = new AccountCursor(AccountDatabase.queryAccounts());
        try {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(cursor.getAccountInfo());
                cursor.moveToNext();
            }
        } finally {
            cursor.close();
        }

        return list;
    }

    /**
     * Requires a non-null user in the body. It updates the stored token for that user id and then
     * builds the login result with bindLogoutState set to true.
     */
    public void loginSuccesss(Activity activity, ResultLoginBody resultLoginBody, String btsPhone, String btsAuthCode) {
        CustomerConfig.userName = resultLoginBody.getUser().getName();
        AccountDatabase.updateToken(resultLoginBody.getUser().getId(), resultLoginBody.getUser().getToken());
        resultCpLogin(activity, resultLoginBody, true, btsPhone, btsAuthCode);
    }

    /**
     * 上报测试信息接口
     */
    public void testReport(String error_message, String error_data) {
        // The report is skipped only when both the configured URL and the persisted
        // "BaseUrlTestReport" preference are empty; either one being set is enough.
        if (TextUtils.isEmpty(CustomerConfig.testReportUrl) && TextUtils.isEmpty(PrefUtil.getInstance().getString("BaseUrlTestReport"))) {
            return;
        }
        RetrofitUtils.getInstance().testReport(LoginParamsBuilder.getInstance().buildTestReport(error_message, error_data), new WyObserver<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                try {
                    ResultPublicBody resultPublicBody = getBody(ResultPublicBody.class);
                    if (resultPublicBody != null) {
                        // The status is parsed but changes nothing. Only a null body gives visible
                        // feedback, a network-error toast, and exceptions are just printed, with
                        // no callback in either case.
                        if (resultPublicBody.getStatus().equals("ok")) {
                            //上报成功
                        } else {
                            //上报失败
                        }
                    } else {
                        ToastUtil.show(ResourceUtils.getString(ResourceUtils.getResId("wy_net_work_error", "string")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        });
    }

    public void testReportApi(String errorMessage, String errData) {
        // Routes through the singleton, which is the same object this method is called on.
        Api.getInstance().testReport(errorMessage, errData);
    }

    /**
     * Scans every saved account, and the last one whose login type matches the visitor type string
     * wins. A match rechecks that account using the wy_login_type_check_token type. With no match,
     * or an empty table, a fresh visitor login is sent with type "0" and no credentials.
     */
    public void visitorLogin(Activity activity) {
        AccountInfo visitorAccount = null;
        if (!isFirstLogin()) {
            List<AccountInfo> accounts = getLoggedinAccountList();
            if (accounts != null && accounts.size() > 0) {
                for (AccountInfo item : accounts) {
                    if (item.getLoginType().equals(ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_visitor", "string")))) {
                        visitorAccount = item;
                    }
                }
            }
            // Re-checking the login type makes this branch depend only on a visitor account having
            // been found in the loop above.
            if (visitorAccount != null && visitorAccount.getLoginType().equals(ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_visitor", "string")))) {
                //视为重连
                visitorLoginApi(activity, visitorAccount, ResourceUtils.getString(ResourceUtils.getResId("wy_login_type_check_token", "string")));
            } else {
                //正常游客登录
                visitorLoginApi(activity, null, "0");
            }
        } else {
            //正常游客登录
            visitorLoginApi(activity, null, "0");
        }
    }
}
