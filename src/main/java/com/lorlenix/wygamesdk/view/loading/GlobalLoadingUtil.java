/*
 * Keeps one app-wide loading dialog through a singleton that holds at most one
 * CustomGlobalLoadingDialog at a time. Every show overload fills in defaults and ends in the
 * six-argument show. That method picks an Activity, builds the dialog on first use, stores its
 * flags and texts, and shows it unless the activity is finishing. stop() and hideLoading() dismiss
 * the dialog, stop its spinner and drop both references, so the next show builds a fresh dialog.
 * Only show(Activity) moves itself onto the main thread, and the other calls run on the caller's
 * thread.
 */
package com.lorlenix.wygamesdk.view.loading;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.view.WyActivityManager;

public class GlobalLoadingUtil {

    /**
     * Eagerly created singleton; its fields are read and written without any synchronization.
     */
    private static final GlobalLoadingUtil INSTANCE = new GlobalLoadingUtil();
    // 默认样式
    private final String DEFAULT = "default";
    // 全透明样式
    private final String TRANSLUCANT = "wy_full_transparent";
    /**
     * Built on the first show and reused until stop() or until its screen closes. Its theme and
     * text come from that first show, since later values are stored after onCreate has already run.
     */
    private Dialog loadingDialog;

    private GlobalLoadingUtil() {

    }

    public static GlobalLoadingUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The same object as loadingDialog, kept with its own type so show and stop can reach the
     * dialog's setters and stop().
     */
    private CustomGlobalLoadingDialog customGlobalLoadingDialog;

    public void hideLoading() {

        stop();
    }

    /**
     * Attaches only when a dialog already exists, so it must follow a show. Because stop()
     * discards the dialog, the listener has to be set again for each new one.
     */
    public void setDismissListener(DismissListener dismissListener) {
        if (loadingDialog != null) {
            ((CustomGlobalLoadingDialog) loadingDialog).setDismissListener(dismissListener);
        }
    }

    public void show(Activity activity) {
        // Off the main thread, the call is posted through MainLooper and runs later; on it, the
        // dialog shows at once. Either way it uses DEFAULT and can be cancelled by back press and
        // by an outside touch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(activity, true);
        } else {
            MainLooper.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    show(activity, true);
                }
            });
        }
    }

    public void show(Activity activity, String message) {
        // Transparent theme with no label; cancelable by back press and by an outside touch.
        show(activity, message, true, true, TRANSLUCANT, null);
    }

    public void show(Activity activity, String message, String newText) {
        // Default theme with a label; back press cancels, but an outside touch does not.
        show(activity, message, true, false, DEFAULT, newText);
    }


    public void show(Activity activity, String message, boolean cancelable, boolean canceledOnTouchOutside) {
        show(activity, message, cancelable, canceledOnTouchOutside, TRANSLUCANT, null);
    }


    public void show(Activity activity, String message, boolean cancelable, boolean canceledOnTouchOutside, String newText) {
        show(activity, message, cancelable, canceledOnTouchOutside, DEFAULT, newText);
    }

    /**
     * 全局的loadingDialog展示
     *
     * @param theme                  设置时loadingDialog的样式
     * @param newText                text为theme为DEFAULT时的提示语
     */
    public void show(Activity activity, String message, boolean cancelable, boolean canceledOnTouchOutside, String theme, String newText) {
        // A null activity falls back to the handler's current activity, then to the manager's top
        // activity; if both are null, the call does nothing.
        if (activity == null) {
            if (WyGameHandler.currentActivity != null) {
                activity = WyGameHandler.currentActivity;
            } else if (WyActivityManager.getInstance().getTopActivity() != null) {
                activity = WyActivityManager.getInstance().getTopActivity();
            }
        }
        if (activity != null) {
            //若没有对应的style，则设置为默认样式
            if (theme == null) {
                theme = DEFAULT;
            }
            // A dialog left on a screen that has closed cannot show again, so a new one is built.
            if (loadingDialog != null && ResourceUtils.isActivityDestroyed(loadingDialog.getContext())) {
                // stop() skips dismissing on the destroyed screen and clears both fields, so the
                // null check below rebuilds the dialog on the passed activity.
                stop();
            }
            if (loadingDialog == null) {
                // Any theme other than TRANSLUCANT, including unknown names, gets the no-black
                // style; only TRANSLUCANT uses the one-argument constructor's style.
                if (!theme.equals(TRANSLUCANT)) {
                    loadingDialog = new CustomGlobalLoadingDialog(activity, ResourceUtils.getStyleId("wy_loading_no_black_theme"));
                } else {
                    loadingDialog = new CustomGlobalLoadingDialog(activity);
                }
            }
            // These two flags take effect on every call, even on a reused dialog, unlike the texts
            // below.
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            customGlobalLoadingDialog = (CustomGlobalLoadingDialog) loadingDialog;
            if (theme.equals(TRANSLUCANT)) {
                customGlobalLoadingDialog.setNewTextGone(true);
            }
            // A message equal to the transparent theme's name counts as no message, so show(a,
            // "wy_full_transparent") shows only the spinner.
            if (TextUtils.isEmpty(message) || message.equals(TRANSLUCANT)) {
                customGlobalLoadingDialog.setText("");
            } else {
                customGlobalLoadingDialog.setText(message);
            }
            // The label is cleared for the transparent theme even when newText is given.
            if (TextUtils.isEmpty(newText) || theme.equals(TRANSLUCANT)) {
                customGlobalLoadingDialog.setNewText("");
            } else {
                customGlobalLoadingDialog.setNewText(newText);
            }

            if (!activity.isFinishing()) {
                try {
                    // If the show fails, the exception's message appears as a toast instead of
                    // being thrown to the caller.
                    loadingDialog.show();
                } catch (Exception e) {
                    ToastUtils.show(e.getMessage());
                }
            }
        }
    }


    public void show(Activity activity, boolean cancelable) {
        // Default theme with no texts; the one flag controls both back press and outside touch.
        show(activity, null, cancelable, cancelable, DEFAULT, null);
    }

    public void show(Activity activity, boolean cancelable, String theme) {
        show(activity, null, cancelable, cancelable, theme, null);
    }

    public void show(Activity activity, boolean cancelable, boolean canceledOnTouchOutside) {
        // Transparent theme, with the two cancel flags set separately.
        show(activity, null, cancelable, canceledOnTouchOutside, TRANSLUCANT, null);
    }


    public void showLoading(String newText) {
        // Uses the manager's top activity directly with an empty message and the default theme, so
        // back press cancels but an outside touch does not.
        show(WyActivityManager.getInstance().getTopActivity(), "", true, false, newText);
    }

    public interface DismissListener {
        void dismiss();
    }

    public void stop() {
        if (loadingDialog != null) {
            //退出游戏时Activity被释放，跳过dismiss
            if (!ResourceUtils.isActivityDestroyed(loadingDialog.getContext())) {

                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    // Dismiss errors are reported as a toast rather than thrown, so cleanup below
                    // still runs.
                    ToastUtils.show("" + e);
                }
            }
            loadingDialog = null;
            customGlobalLoadingDialog.stop();
            customGlobalLoadingDialog = null;
        }
    }

}
