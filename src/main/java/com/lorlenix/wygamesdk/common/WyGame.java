package com.lorlenix.wygamesdk.common;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.result.RegisterAccountListener;
import com.lorlenix.wygamesdk.result.SwitchAccountListener;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.view.loading.MainLooper;

/**
 * What the game calls. Each call keeps the game's listener and hands on to WyGameHandler.
 */
public final class WyGame {
    public static IResult<String> sIResultInit;
    public static IResult<LoginInfo> sIResultLoginInfo;
    public static IResult<String> sIResultPay;
    public static IResult<LoginInfo> sIResultFusionSdkLogin;
    public static IResult<String> sIResultFusionPay;
    public static IResult<String> sShowAdsListener;
    public static OnExitListener sExitListener;
    public static RegisterAccountListener sRegisterAccountListener;
    public static SwitchAccountListener sSwitchAccountListener;
    public static IWXAPI iwxapi;
    public static int sLoginSuccessTimes;

    private WyGame() {
    }

    public static void init(String appId, String appSecret, Activity activity, IResult<String> result) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainLooper.getInstance().post(new InitTask(appId, appSecret, activity, result));
            return;
        }
        start(appId, appSecret, activity, false, result);
    }

    /**
     * autoLogin: the login dialog logs in as visitor by itself, once.
     */
    public static void init(String appId, String appSecret, Activity activity, boolean autoLogin, IResult<String> result) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainLooper.getInstance().post(new InitWithFlagTask(appId, appSecret, activity, autoLogin, result));
            return;
        }
        start(appId, appSecret, activity, autoLogin, result);
    }

    private static void start(String appId, String appSecret, Activity activity, boolean autoLogin, IResult<String> result) {
        ResourceUtils.init(activity.getApplicationContext());
        if (TextUtils.isEmpty(CustomerConfig.baseUrl)) {
            CustomerConfig.baseUrl = ResourceUtils.getString(ResourceUtils.getResId("wy_base_url", "string"));
        }
        sIResultInit = result;
        CustomerConfig.autoVisitorLogin = autoLogin;
        // Posted, so it runs after init has started and keeps its data for InitUtil to report.
        MainLooper.getInstance().post(new BoostDataTask());
        WyGameHandler.init(appId, appSecret, activity, true);
    }

    /**
     * loginType "0" opens the login dialog, "1" logs in silently as the stored or a new visitor.
     */
    public static void login(Activity activity, String loginType, IResult<LoginInfo> result) {
        sIResultLoginInfo = result;
        WyGameHandler.login(activity, false, loginType);
    }

    public static void switchAccount() {
        WyGameHandler.logout();
    }

    public static void logout() {
        WyGameHandler.requestLogout();
    }

    public static void pay(Activity activity, PaymentInfo paymentInfo, IResult<String> result) {
        // A pay refused while another runs leaves the running pay's listener alone.
        if (!WyGameHandler.isPaying) {
            sIResultPay = result;
            // Fusion channels (empty or "3") report the order through sIResultFusionPay.
            String channel = FusionUtil.getInstance().channelNum;
            if (TextUtils.isEmpty(channel) || channel.equals("3")) {
                sIResultFusionPay = result;
            }
        }
        WyGameHandler.pay(activity, paymentInfo, false);
    }

    public static void reportRoleInfo(RoleInfo roleInfo) {
        WyGameHandler.reportRoleInfo(roleInfo);
    }

    public static void submitExtraData(String roleType, String serverId, String serverName, String roleId, String roleName) {
        WyGameHandler.submitExtraData(roleType, serverId, serverName, roleId, roleName);
    }

    public static void showAds(Activity activity, String rewardType, String scene, IResult<String> result) {
        sShowAdsListener = result;
        WyGameHandler.showAds(activity, rewardType, scene);
    }

    public static void exit(Activity activity, OnExitListener listener) {
        sExitListener = listener;
        WyGameHandler.showExitDialog(activity);
    }

    /**
     * For games that log in through the fusion channel's own SDK: exchanges its user for one of
     * ours.
     */
    public static void loginWithFusion(String onlyUid, String appId, String realOnlyId, String userToken, IResult<LoginInfo> result) {
        sIResultFusionSdkLogin = result;
        WyGameHandler.loginWithFusion(onlyUid, appId, realOnlyId, userToken);
    }

    /**
     * Creates our order for a payment the fusion channel takes; the result is the order id.
     */
    public static void payWithFusion(String onlyId, PaymentInfo paymentInfo, IResult<String> result) {
        sIResultFusionPay = result;
        WyGameHandler.payWithFusion(onlyId, paymentInfo);
    }
}
