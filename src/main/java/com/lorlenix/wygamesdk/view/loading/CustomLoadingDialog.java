/*
 * A cancellable loading dialog shows an animated ProgressDrawable with an optional tip line and a
 * secondary label, and all of its views are looked up by name through ResourceUtils. The setters
 * only store values, and onCreate applies them once on the first show, so later calls do not
 * change what is on screen. Cancelling notifies a LoadingUtil.DismissListener, and stop() halts
 * the spinner. LoadingUtil creates and drives these instances.
 */
package com.lorlenix.wygamesdk.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.ResourceUtils;

public class CustomLoadingDialog extends Dialog {

    public CustomLoadingDialog(Context context) {
        // Uses the style named wy_loading_theme, which LoadingUtil chooses only for the fully
        // transparent theme.
        this(context, ResourceUtils.getStyleId("wy_loading_theme"));
    }

    /**
     * Integer.MIN_VALUE means no tip color was given, and the layout's color is kept.
     */
    private int color = Integer.MIN_VALUE;
    /**
     * Once true, onCreate hides the secondary label.
     */
    private boolean newTextGone;
    private String mNewText;
    private String mMessage;

    private ImageView mProgressBar;
    private ProgressDrawable mProgressDrawable;
    private LoadingUtil.DismissListener mDismissListener;


    public CustomLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void cancel() {
        // Only cancel notifies the listener, whether it comes from code, back press or an outside
        // touch when allowed; dismiss() alone does not.
        super.cancel();
        if (mDismissListener != null) {
            mDismissListener.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ids below must exist in the layout, or the lookups return null and the calls on
        // these views fail.
        setContentView(ResourceUtils.getResId("wy_loading_layout", "layout"));
        TextView tips_tx = findViewById(ResourceUtils.getResId("wy_loading_tips_tx", "id"));
        TextView loading_tx = findViewById(ResourceUtils.getResId("wy_loading_tx", "id"));
        mProgressBar = findViewById(ResourceUtils.getResId("wy_loading_circle_iv", "id"));
        mProgressDrawable = new ProgressDrawable();
        // Tints the spinner with the color resource named wy_white, then installs and starts it.
        mProgressDrawable.setColor(ContextCompat.getColor(getContext(), ResourceUtils.getResId("wy_white", "color")));
        mProgressBar.setImageDrawable(mProgressDrawable);
        if (mProgressDrawable != null) {
            mProgressDrawable.start();
        } else {
            // 当前背景不是ProgressDrawable的时候的处理转圈
            Drawable drawable = mProgressBar.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            } else {
                mProgressBar.animate().rotation(36000).setDuration(100 * 1000);
            }
        }
        // The stored settings are read only here. An empty message hides the tip line, and an
        // empty label keeps the layout's default label text.
        if (newTextGone) {
            loading_tx.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(mMessage)) {
            tips_tx.setVisibility(View.GONE);
        } else {
            tips_tx.setVisibility(View.VISIBLE);
            tips_tx.setText(mMessage);
        }
        if (!TextUtils.isEmpty(mNewText)) {
            loading_tx.setText(mNewText);
        }
        // Only the tip line is recolored.
        if (color != Integer.MIN_VALUE) {
            tips_tx.setTextColor(color);
        }
    }

    /**
     * Overwrites any previous listener; null disables the callback.
     */
    public void setDismissListener(LoadingUtil.DismissListener dismissListener) {
        this.mDismissListener = dismissListener;
    }

    public void setNewText(String newText) {
        mNewText = newText;
    }

    public void setNewTextGone(boolean gone) {
        this.newTextGone = gone;
    }

    /**
     * Looks up the string and stores it through setText(String); a missing id throws
     * Resources.NotFoundException.
     */
    public void setText(int resid) {
        setText(getContext().getResources().getString(resid));
    }


    /**
     * 控制加载时文字显示
     */
    public void setText(String message) {
        mMessage = message;
    }


    /**
     * 修改提示文字的字体颜色
     */
    public void setTextColor(int color) {
        this.color = color;
    }


    /**
     * Before onCreate, both fields are null and the call has no effect.
     */
    public void stop() {
        if (mProgressDrawable != null) {
            mProgressDrawable.stop();
        } else if (mProgressBar != null) {
            Drawable drawable = mProgressBar.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).stop();
            } else {
                mProgressBar.animate().rotation(0).setDuration(300);
            }
        }
    }

}
