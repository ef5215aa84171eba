package com.lorlenix.wygamesdk.common;

import android.os.Handler;

import com.lorlenix.wygamesdk.result.IResult;

/**
 * On failure, retries fast login after 1 s, up to 3 times; the fourth failure or a success resets
 * the counter.
 * new Handler() needs a Looper on the calling thread.
 */
final class FastLoginCallback implements IResult<String> {
    FastLoginCallback() {
    }

    public void onSuccessMessage(String str) {
    }

    @Override
    public void onFail(String problem) {
        WyGameHandler.fastLoginRetryCount++;
        if (WyGameHandler.fastLoginRetryCount <= 3) {
            new Handler().postDelayed(new FastLoginRetryTask(this), 1000L);
        } else {
            WyGameHandler.fastLoginRetryCount = 0;
        }
    }

    @Override
    public void onSuccess(String str) {
        WyGameHandler.fastLoginRetryCount = 0;
        onSuccessMessage(str);
    }
}
