/*
 * Every lookup goes through the one static context, so init must run before any other call, or the
 * call fails on a null context. Resources are found by name in the host package, and the intent
 * helpers start activities from that application context.
 */
package com.lorlenix.wygamesdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.config.CustomerConfig;

import java.net.URLDecoder;

/**
 * Holds the application context and looks resources up by name, so the SDK works from any
 * package that merges its resources.
 */
public class ResourceUtils {

    private static Context context;
    private static long lastClickTime;

    // Set once by WyGame.init with the application context.
    public static void init(Context appContext) {
        // The static field holds the application context rather than an activity, so it does not
        // keep a screen alive.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static int getResId(String name, String type) {
        // getIdentifier returns 0 for an unknown name, and getString(0) and the other lookups then
        // throw Resources.NotFoundException.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStyleId(String name) {
        return getResId(name, "style");
    }

    public static String getString(int id) {
        return context.getResources().getString(id);
    }

    public static String getFormattedString(int id, Object... args) {
        return context.getResources().getString(id, args);
    }

    public static int getColor(int id) {
        return context.getResources().getColor(id);
    }

    public static float getDimension(int id) {
        return context.getResources().getDimension(id);
    }

    public static int getInteger(int id) {
        return context.getResources().getInteger(id);
    }

    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    public static boolean isNumber(String text) {
        // The whole string must match: "12" and "3.5" pass, while ".5", "5." and "-1" do not.
        return text != null && text.matches("\\d+(\\.\\d+)?");
    }

    public static boolean isPhoneNumber(String phone) {
        // Eleven digits, the first one 1 and the second 3 to 9; spaces or a leading + fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    // True for a second tap within 500 ms of the last accepted one.
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // With taps at 1000, 1300 and 1600 ms, 1000 is accepted; 1300 counts as fast and leaves
        // lastClickTime unchanged; 1600 is 600 ms after 1000 and is accepted.
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    // A dialog's context wraps its activity, so wrappers are unwrapped first.
    public static boolean isActivityDestroyed(Context ctx) {
        while (!(ctx instanceof Activity) && ctx instanceof ContextWrapper) {
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        if (!(ctx instanceof Activity)) {
            // A context that has no activity behind it counts as not destroyed.
            return false;
        }
        Activity activity = (Activity) ctx;
        return activity.isFinishing() || activity.isDestroyed();
    }

    // Web pages opened by the SDK learn the player from the session token, as the web centre does.
    public static String formatUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Example: "a?x=1" becomes "a?x=1&token=T" and "a" becomes "a?token=T"; the token is
        // appended without encoding.
        return url + (url.contains("?") ? "&" : "?") + "token=" + CustomerConfig.token;
    }

    public static String decodeUrl(String url) {
        try {
            // URLDecoder also turns "+" into a space; malformed escapes land in the catch and
            // return the input unchanged.
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    public static void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showError(getString(getResId("wy_check_client_install", "string")));
        }
    }

    public static void callPhone(String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showError(getString(getResId("wy_check_client_install", "string")));
        }
    }
}
