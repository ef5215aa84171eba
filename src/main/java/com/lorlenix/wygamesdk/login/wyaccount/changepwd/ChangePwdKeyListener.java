/*
 * Key listener that ChangePwdFragment installs on its root view in onResume. Every other key, and
 * the back key's down event, return false and pass on.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import android.view.KeyEvent;
import android.view.View;

class ChangePwdKeyListener implements View.OnKeyListener {
    final ChangePwdFragment fragment;

    ChangePwdKeyListener(ChangePwdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // 抬起返回键时消费事件，屏蔽返回
        return event.getAction() == KeyEvent.ACTION_UP && KeyEvent.KEYCODE_BACK == keyCode;
    }
}
