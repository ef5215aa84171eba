/*
 * Reports a back-key release on the login view as handled and returns true only for that, so every
 * other key event, including the back-key press, passes on.
 */
package com.lorlenix.wygamesdk.login.first;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final FirstLoginFragment fragment;

    BackKeyListener(FirstLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (KeyEvent.ACTION_UP == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        } else {
            return false;
        }
    }
}
