package com.lorlenix.wygamesdk.utils;

import android.util.Log;

import com.lorlenix.wygamesdk.config.CustomerConfig;

/**
 * The SDK's log. show() also toasts the message when the app runs in the test environment.
 */
public class ToastUtils {

    private static final String TAG = "WyGameSdk";

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void show(String msg) {
        logInfo(msg);
        if ("test".equals(CustomerConfig.environment)) {
            ToastUtil.show(msg);
        }
    }
}
