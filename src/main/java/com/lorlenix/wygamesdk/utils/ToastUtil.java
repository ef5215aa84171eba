package com.lorlenix.wygamesdk.utils;

import android.os.Looper;
import android.widget.Toast;

import com.lorlenix.wygamesdk.view.loading.MainLooper;

/**
 * Toasts to the player. Callable from any thread: other threads post the toast to the main looper.
 */
public class ToastUtil {

    public static void show(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    // Errors stay up long enough to be read.
    public static void showError(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    private static void toast(final String msg, final int duration) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ResourceUtils.getContext(), msg, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MainLooper.getInstance().post(show);
        }
    }
}
