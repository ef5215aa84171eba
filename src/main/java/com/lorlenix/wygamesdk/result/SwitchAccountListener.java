package com.lorlenix.wygamesdk.result;

/**
 * Told when the player leaves the account from the SDK's pages (switch account, relogin, changed
 * password), before the SDK opens the login again.
 */
public interface SwitchAccountListener {
    void onLogout();
}
