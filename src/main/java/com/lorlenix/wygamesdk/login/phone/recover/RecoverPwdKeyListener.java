/*
 * Key listener that RecoverPwdFragment.onResume installs on its root view. It reports the release
 * of the back key as handled and lets every other event, including the back key press, through.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import android.view.KeyEvent;
import android.view.View;

class RecoverPwdKeyListener implements View.OnKeyListener {
    private final RecoverPwdFragment fragment;

    RecoverPwdKeyListener(RecoverPwdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
