/*
 * Counts down on the fragment's get-code button. Each tick shows the remaining whole seconds, and
 * the finish restores the button with the width saved when the countdown began.
 */
package com.lorlenix.wygamesdk.login.phone;

import android.os.CountDownTimer;

class SmsCountDownTimer extends CountDownTimer {

    final PhoneLoginFragment fragment;
    final int originalWidth;

    /**
     * @param millisInFuture    从开始调用start()到倒计时完成并回调onFinish()方法的毫秒数
     * @param countDownInterval 每隔多少毫秒回调一次onTick()方法
     */
    SmsCountDownTimer(PhoneLoginFragment fragment, long millisInFuture, long countDownInterval, int originalWidth) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
        this.originalWidth = originalWidth;
    }

    @Override
    public void onFinish() {
        fragment.resetGetCodeButton(originalWidth);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, e.g. 59999 ms shows 59.
        fragment.getCodeButton.setText(millisUntilFinished / 1000 + "");
    }
}
