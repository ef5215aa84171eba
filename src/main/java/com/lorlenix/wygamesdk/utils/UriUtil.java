package com.lorlenix.wygamesdk.utils;

import android.net.Uri;

public class UriUtil {

    // "" when the uri has no such parameter, so callers can compare without a null check.
    public static String getParam(Uri uri, String key) {
        String value = uri.getQueryParameter(key);
        return value == null ? "" : value;
    }
}
