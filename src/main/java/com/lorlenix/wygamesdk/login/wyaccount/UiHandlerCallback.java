package com.lorlenix.wygamesdk.login.wyaccount;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;

/**
 * Puts the text a load task read into the agreement view, on the main thread.
 */
class UiHandlerCallback extends Handler {
    final UserAgreementFragment fragment;

    UiHandlerCallback(UserAgreementFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            fragment.agreementView.setMovementMethod(ScrollingMovementMethod.getInstance());
            fragment.agreementView.setText((CharSequence) msg.obj);
        }
    }
}
