package com.lorlenix.wygamesdk.view.loading;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main looper, for work that must run on the main thread.
 */
public class MainLooper extends Handler {

    private static final MainLooper sInstance = new MainLooper();

    private MainLooper() {
        super(Looper.getMainLooper());
    }

    public static MainLooper getInstance() {
        return sInstance;
    }
}
