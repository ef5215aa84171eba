package com.lorlenix.wygamesdk.init;

import android.webkit.CookieManager;
import android.webkit.WebStorage;

/**
 * State of a web game shown in the SDK's web views; only these two members are used.
 */
public final class WebGameActivity {
    // The SDK itself logs the player out after the game's switch-account listener.
    public static boolean isLogoutFromWeb = true;

    private WebGameActivity() {
    }

    /**
     * Forgets the web game's session so that the next page load starts logged out.
     */
    public static void clearSwitchAccountCache() {
        CookieManager.getInstance().removeAllCookies(null);
        WebStorage.getInstance().deleteAllData();
    }
}
