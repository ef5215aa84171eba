/*
 * Drives the countdown on the verification-code button. Each tick writes the remaining whole
 * seconds onto the fragment's button. The finish callback hands back the width saved before the
 * countdown so the fragment can restore it.
 */
package com.lorlenix.wygamesdk.login.phone.recover;

import android.os.CountDownTimer;

class RecoverPwdCountDownTimer extends CountDownTimer {
    private final RecoverPwdFragment fragment;
    private final int width;

    RecoverPwdCountDownTimer(RecoverPwdFragment fragment, long millisInFuture, long countDownInterval, int width) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
        this.width = width;
    }

    @Override
    public void onFinish() {
        fragment.restoreCodeButton(width);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59400 ms remaining shows as 59.
        fragment.getCodeButton.setText(millisUntilFinished / 1000 + "");
    }
}
