/*
 * Runs the SDK's init request and applies its result. onCreate marks init as running, shows the
 * loading view if asked, registers one activity tracker per process and sends the init parameters
 * through RetrofitUtils. On a reply whose status is "ok", fill copies each config key into
 * CustomerConfig (some also into preferences and FusionUtil.channelNum), any stored promotion data
 * is reported, and WyGameHandler.initCallback gets success. Any other reply or a request error
 * gets onFail. For the rest of the process, the tracker keeps WyGameHandler.currentActivity and
 * the four overlays on the resumed activity.
 */
package com.lorlenix.wygamesdk.init;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import io.reactivex.disposables.Disposable;
import com.lorlenix.wygamesdk.ball.FloatingView;
import com.lorlenix.wygamesdk.ball.TestEnv.TestFrameView;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.result.WyObserver;
import com.lorlenix.wygamesdk.subscribe.Marquee.MarqueeFrameView;
import com.lorlenix.wygamesdk.subscribe.MqttPopup.PopupFrameView;
import com.lorlenix.wygamesdk.utils.AppInfo;
import com.lorlenix.wygamesdk.utils.LoginParamsBuilder;
import com.lorlenix.wygamesdk.utils.PrefUtil;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.view.loading.GlobalLoadingUtil;

import okhttp3.ResponseBody;

/**
 * Asks the server for the app's config, fills CustomerConfig and ends init through
 * WyGameHandler.initCallback. It also keeps the SDK's overlays on whichever activity is resumed.
 */
public class InitUtil {
    /**
     * Built eagerly, so getsInstance never returns null and needs no lock.
     */
    private static final InitUtil sInstance = new InitUtil();
    // FloatingView shows the ball on a re-attach only while this is set; dialogs clear it.
    public static boolean isShowFloatBall = true;
    /**
     * Static and created once, so repeated inits do not register a second callback with the
     * Application.
     */
    private static ActivityTracker tracker;

    private InitUtil() {
    }

    public static InitUtil getsInstance() {
        return sInstance;
    }

    public void onCreate(Activity activity, final boolean showUi) {
        // Also reached from a login before init: a second login then only waits.
        WyGameHandler.initState = 1;
        // With showUi the loading view is shown here and hidden in both onNext and onError, so
        // every reply ends it.
        if (showUi) {
            GlobalLoadingUtil.getInstance().show(activity);
        }
        if (tracker == null) {
            tracker = new ActivityTracker();
            activity.getApplication().registerActivityLifecycleCallbacks(tracker);
        }
        // The game usually calls init before its activity resumes; attach now in case it already has.
        tracker.onActivityResumed(activity);
        RetrofitUtils.getInstance().initConfig(LoginParamsBuilder.getInstance().buildInitParams(), new WyObserver<ResponseBody>("") {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody value) {
                super.onNext(value);
                if (showUi) {
                    GlobalLoadingUtil.getInstance().hideLoading();
                }
                JsonObject config;
                try {
                    // A body that cannot be parsed as a JSON object is treated like a missing one
                    // and ends init with the generic failure text.
                    config = getBody(JsonObject.class);
                } catch (Exception e) {
                    config = null;
                }
                if (config == null) {
                    WyGameHandler.initCallback.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_init_fail", "string")));
                } else if (!"ok".equals(text(config, "status"))) {
                    WyGameHandler.initCallback.onFail(text(config, "errmsg"));
                } else {
                    // fill runs before onSuccess, so code reacting to the success already sees the
                    // new CustomerConfig values.
                    fill(config);
                    // Promotion data saved in preferences under "boost" is reported only after a
                    // successful config; when it is empty nothing is sent.
                    String boost = PrefUtil.getInstance().getString("boost");
                    if (!TextUtils.isEmpty(boost)) {
                        AppInfo.reportAutoIpData(boost);
                    }
                    WyGameHandler.initCallback.onSuccess(ResourceUtils.getString(ResourceUtils.getResId("wy_init_success", "string")));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (showUi) {
                    GlobalLoadingUtil.getInstance().hideLoading();
                }
                // Errors from the request end init with the same generic text as an unparsable
                // body.
                WyGameHandler.initCallback.onFail(ResourceUtils.getString(ResourceUtils.getResId("wy_init_fail", "string")));
            }
        });
    }

    private static void fill(JsonObject c) {
        CustomerConfig.environment = text(c, "environment");
        // WyGame.pay treats an empty channel or "3" as a fusion channel and routes that pay result
        // through sIResultFusionPay.
        FusionUtil.getInstance().channelNum = text(c, "channel");
        CustomerConfig.mqttUrl = text(c, "mqtt_url");
        // The preferences keep a copy that the screens fall back on.
        CustomerConfig.testReportUrl = keep("BaseUrlTestReport", text(c, "test_report_url"));
        CustomerConfig.wxAppId = keep("wxAppId", text(c, "wx_app_id"));
        CustomerConfig.fastLoginKey = text(c, "fast_login_key");
        CustomerConfig.servicePhone = text(c, "service_phone");
        CustomerConfig.customerServicePhone = text(c, "customer_service_phone");
        CustomerConfig.agreementUrl = text(c, "agreement_url");
        CustomerConfig.privacyUrl = text(c, "privacy_url");
        CustomerConfig.switchAccountUrl = text(c, "switch_account_url");
        // Missing flags read as false, so e.g. a config without switch_account_closed leaves
        // account switching open.
        CustomerConfig.isSwitchAccountClosed = flag(c, "switch_account_closed");
        CustomerConfig.floatBallHidden = flag(c, "float_ball_hidden");
        CustomerConfig.floatH5Url = keep("sFloatH5Url", text(c, "float_h5_url"));
        CustomerConfig.floatH5Width = keep("sFloatH5Width", text(c, "float_h5_width"));
        CustomerConfig.forceRealName = text(c, "force_real_name");
        CustomerConfig.boostMaxLength = text(c, "boost_max_length");
        CustomerConfig.logoImageUrl = keep("wyLogoImUrl", text(c, "logo_image_url"));
        CustomerConfig.accountLoginEnabled = flag(c, "account_login_enabled");
        CustomerConfig.accountLoginImageUrl = keep("wyRegisterLoginImUrl", text(c, "account_login_image_url"));
        CustomerConfig.accountLoginText = text(c, "account_login_text");
        CustomerConfig.accountLoginTextColor = text(c, "account_login_text_color");
        CustomerConfig.visitorLoginEnabled = flag(c, "visitor_login_enabled");
        CustomerConfig.visitorLoginImageUrl = keep("wyGuestLoginImUrl", text(c, "visitor_login_image_url"));
        CustomerConfig.visitorLoginText = text(c, "visitor_login_text");
        CustomerConfig.visitorLoginTextColor = text(c, "visitor_login_text_color");
        CustomerConfig.mobileLoginEnabled = flag(c, "mobile_login_enabled");
        CustomerConfig.mobileLoginImageUrl = keep("wyMobileLoginImUrl", text(c, "mobile_login_image_url"));
        CustomerConfig.mobileLoginText = text(c, "mobile_login_text");
        CustomerConfig.mobileLoginTextColor = text(c, "mobile_login_text_color");
        CustomerConfig.wxLoginEnabled = flag(c, "wx_login_enabled");
        CustomerConfig.wxLoginImageUrl = keep("wyWxLoginImUrl", text(c, "wx_login_image_url"));
        CustomerConfig.wxLoginText = text(c, "wx_login_text");
        CustomerConfig.wxLoginTextColor = text(c, "wx_login_text_color");
        CustomerConfig.fastLoginEnabled = flag(c, "fast_login_enabled");
        CustomerConfig.fastLoginImageUrl = keep("wyFastLoginImUrl", text(c, "fast_login_image_url"));
        CustomerConfig.fastLoginText = text(c, "fast_login_text");
        CustomerConfig.fastLoginTextColor = text(c, "fast_login_text_color");
    }

    private static String text(JsonObject c, String name) {
        JsonElement e = c.get(name);
        // JSON null and a missing key both give ""; a number comes back as its text, e.g. 5 gives
        // "5".
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean flag(JsonObject c, String name) {
        JsonElement e = c.get(name);
        // Gson's getAsBoolean reads a JSON true or the string "true" (any case) as true; 1, "1" or
        // "yes" read as false.
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /**
     * Returns its input, so it can wrap a field assignment and persist the same value in one step.
     */
    private static String keep(String prefKey, String value) {
        PrefUtil.getInstance().putString(prefKey, value);
        return value;
    }

    /**
     * Keeps WyGameHandler.currentActivity and moves the overlays onto each resumed activity.
     */
    private static final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            WyGameHandler.currentActivity = activity;
            FloatingView.get().attach(activity);
            PopupFrameView.get().attach(activity);
            MarqueeFrameView.get().attach(activity);
            TestFrameView.get().attach(activity);
            // Back from an outside pay page: check the order.
            WyGameHandler.openDelayed(activity, false);
        }

        /**
         * The other lifecycle events need no action; only the resume keeps state.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
