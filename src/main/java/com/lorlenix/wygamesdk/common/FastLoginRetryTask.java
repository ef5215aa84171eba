/*
 * Runs one delayed fast-login retry posted by FastLoginCallback. It logs the current
 * WyGameHandler.fastLoginRetryCount, then calls WyGameHandler.fastLogin again.
 */
package com.lorlenix.wygamesdk.common;

import com.lorlenix.wygamesdk.utils.ToastUtils;

class FastLoginRetryTask implements Runnable {
    final FastLoginCallback fastLoginCallback;

    FastLoginRetryTask(FastLoginCallback fastLoginCallback) {
        this.fastLoginCallback = fastLoginCallback;
    }

    @Override
    public void run() {
        ToastUtils.logError("fast login init:重试" + WyGameHandler.fastLoginRetryCount + "次");
        WyGameHandler.fastLogin();
    }
}
