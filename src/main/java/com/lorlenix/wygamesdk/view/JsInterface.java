package com.lorlenix.wygamesdk.view;

import android.app.Activity;

/**
 * The object the SDK's web views expose as "WyGameSdk". The pages reach the SDK through the url
 * schemes that the web views intercept, so it offers no methods of its own.
 */
public class JsInterface {

    public JsInterface(Activity activity) {
    }
}
