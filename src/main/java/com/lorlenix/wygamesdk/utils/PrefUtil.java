/*
 * One lazily created instance wraps the private "wy_game_sdk" preferences file. getInstance needs
 * ResourceUtils.init to have run first. Writes use apply, so reads see a value at once while the
 * disk write happens in the background.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own SharedPreferences file.
 */
public class PrefUtil {

    private static PrefUtil sInstance;
    private final SharedPreferences prefs;

    private PrefUtil(Context context) {
        prefs = context.getSharedPreferences("wy_game_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized PrefUtil getInstance() {
        if (sInstance == null) {
            sInstance = new PrefUtil(ResourceUtils.getContext());
        }
        return sInstance;
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    // Stores a Boolean or a Long.
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        // Any value that is not a Boolean is cast to Long, so an Integer or a String throws
        // ClassCastException and nothing is written.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putLong(key, (Long) value);
        }
        editor.apply();
    }

    public String getString(String key) {
        // A missing key reads as "" rather than null.
        return getStringOrDefault(key, "");
    }

    public String getStringOrDefault(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public long getLong(String key) {
        // A missing key reads as 0.
        return prefs.getLong(key, 0L);
    }
}
