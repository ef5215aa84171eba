package com.lorlenix.wygamesdk.fusion;

import android.app.Activity;

import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

/**
 * Plain stand-in for the fusion channel's own SDK, which is not part of this package: its login is
 * a silent visitor login, its payment creates our order through Api.fusionPay, it has no ads, and
 * its register/login/logout hooks only log the event. channelNum comes from the init config; an
 * empty one or "3" sends login, pay and exit here instead of to the SDK's own dialogs.
 */
public class FusionUtil {
    private static volatile FusionUtil sInstance;
    public String channelNum = "";
    public static String orderAmount = "";

    public static FusionUtil getInstance() {
        if (sInstance == null) {
            synchronized (FusionUtil.class) {
                if (sInstance == null) {
                    sInstance = new FusionUtil();
                }
            }
        }
        return sInstance;
    }

    public void fusionLogin(Activity activity) {
        Api.getInstance().visitorLogin(activity);
    }

    public void fusionLogin() {
        ToastUtils.logInfo("fusion login");
    }

    public void fusionRegister(String onlyUid, String uid) {
        ToastUtils.logInfo("fusion register: " + onlyUid + " " + uid);
    }

    public void fusionLogout() {
        ToastUtils.logInfo("fusion logout");
    }

    public void fusionPayAction(Activity activity, PaymentInfo paymentInfo) {
        Api.getInstance().fusionPay(channelNum, paymentInfo);
    }

    public void exitGame(Activity activity) {
        if (WyGame.sExitListener != null) {
            WyGame.sExitListener.onExit();
        }
        activity.finish();
    }

    public void fusionShowAds(Activity activity, String rewardType, String scene) {
        if (WyGame.sShowAdsListener != null) {
            WyGame.sShowAdsListener.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_no_ad", "string")));
        }
    }
}
