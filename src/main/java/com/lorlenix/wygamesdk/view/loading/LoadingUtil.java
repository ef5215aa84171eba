/*
 * A process-wide singleton keeps one reusable CustomLoadingDialog. Every show overload ends in the
 * six-argument show, which proceeds only when the context is an Activity. That method builds the
 * dialog on first use with a style chosen from the theme, stores its flags and texts, and shows it
 * unless the activity is finishing. The dialog keeps its first texts until stop() dismisses it,
 * halts its spinner and clears both references. Only show(Context) hops onto the main thread.
 */
package com.lorlenix.wygamesdk.view.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.view.WyActivityManager;

public class LoadingUtil {

    private static final LoadingUtil INSTANCE = new LoadingUtil();
    // 默认样式
    private final String DEFAULT = "default";
    // 全透明样式
    private final String TRANSLUCANT = "wy_full_transparent";
    /**
     * Built on the first show and reused until stop(); later shows change only the cancel flags,
     * since the dialog reads its texts once in onCreate.
     */
    private Dialog loadingDialog;

    private LoadingUtil() {

    }

    public static LoadingUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Same object as loadingDialog, typed so its setters and stop() can be called.
     */
    private CustomLoadingDialog customLoadingDialog;


    /**
     * Has an effect only after a show has created the dialog, and is lost when stop() drops that
     * dialog.
     */
    public void setDismissListener(DismissListener dismissListener) {
        if (loadingDialog != null) {
            ((CustomLoadingDialog) loadingDialog).setDismissListener(dismissListener);
        }
    }

    public void show(Context context) {
        // Off the main thread, the show is posted through MainLooper; it uses DEFAULT and allows
        // cancelling by back press and by an outside touch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(context, true);
        } else {
            MainLooper.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    show(context, true);
                }
            });
        }
    }

    public void show(Context context, String message) {
        // Transparent theme with no label, cancelable both ways.
        show(context, message, true, true, TRANSLUCANT, null);
    }

    public void show(Context context, String message, String newText) {
        // Default theme with a label; an outside touch does not cancel it.
        show(context, message, true, false, DEFAULT, newText);
    }


    public void show(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside) {
        show(context, message, cancelable, canceledOnTouchOutside, TRANSLUCANT, null);
    }

    /**
     * loadingDialog展示，仅在context为Activity时生效
     *
     * @param theme                  设置时loadingDialog的样式
     * @param newText                text为theme为DEFAULT时的提示语
     */
    public void show(Context context, String message, boolean cancelable, boolean canceledOnTouchOutside, String theme, String newText) {
        Activity activity = null;
        // Only an Activity context leads anywhere; an application context or null leaves activity
        // null, and the call does nothing.
        if (context instanceof Activity) {
            activity = (Activity) context;
            if (activity == null) {
                if (WyGameHandler.currentActivity != null) {
                    activity = WyGameHandler.currentActivity;
                } else if (WyActivityManager.getInstance().getTopActivity() != null) {
                    activity = WyActivityManager.getInstance().getTopActivity();
                }
            }
        }

        if (activity != null) {
            //若没有对应的style，则设置为默认样式
            if (theme == null) {
                theme = DEFAULT;
            }
            // A kept dialog is reused as it is until stop() clears it, whichever context is passed
            // now.
            if (loadingDialog == null) {
                // Every theme except TRANSLUCANT, unknown names included, gets the no-black style.
                if (!theme.equals(TRANSLUCANT)) {
                    loadingDialog = new CustomLoadingDialog(activity, ResourceUtils.getStyleId("wy_loading_no_black_theme"));
                } else {
                    loadingDialog = new CustomLoadingDialog(activity);
                }
            }
            // Unlike the texts, these flags are applied on every call, reused dialog or not.
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            customLoadingDialog = (CustomLoadingDialog) loadingDialog;
            if (theme.equals(TRANSLUCANT)) {
                customLoadingDialog.setNewTextGone(true);
            }
            // A message equal to the transparent theme's name is treated as empty and hides the
            // tip line.
            if (TextUtils.isEmpty(message) || message.equals(TRANSLUCANT)) {
                customLoadingDialog.setText("");
            } else {
                customLoadingDialog.setText(message);
            }
            // For the transparent theme, the label is cleared even when newText is given.
            if (TextUtils.isEmpty(newText) || theme.equals(TRANSLUCANT)) {
                customLoadingDialog.setNewText("");
            } else {
                customLoadingDialog.setNewText(newText);
            }

            // No show happens for a finishing activity; a failing show becomes a toast of the
            // exception message.
            if (!activity.isFinishing()) {
                try {
                    loadingDialog.show();
                } catch (Exception e) {
                    ToastUtils.show(e.getMessage());
                }
            }
        }
    }


    public void show(Context context, boolean cancelable) {
        // Default theme with no texts; one flag sets both cancel behaviours.
        show(context, null, cancelable, cancelable, DEFAULT, null);
    }

    public void show(Context context, boolean cancelable, String theme) {
        show(context, null, cancelable, cancelable, theme, null);
    }

    public void show(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        // Transparent theme, with the back-press and outside-touch flags set separately.
        show(context, null, cancelable, canceledOnTouchOutside, TRANSLUCANT, null);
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
                    ToastUtils.show("" + e);
                }
            }
            loadingDialog = null;
            customLoadingDialog.stop();
            customLoadingDialog = null;
        }
    }

}
