package com.lorlenix.wygamesdk.common;

import android.app.Activity;

/**
 * Reopens the pay dialog on the status check of the order in payExtra when the player comes back
 * from an outside pay page.
 */
final class DelayedPayTask implements Runnable {
    final Activity activity;
    final boolean agreePolicy;

    DelayedPayTask(Activity activity, boolean agreePolicy) {
        this.activity = activity;
        this.agreePolicy = agreePolicy;
    }

    @Override
    public void run() {
        WyGameHandler.startPay(activity, null, agreePolicy);
    }
}
