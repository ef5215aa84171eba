/*
 * A loading dialog shows an animated ProgressDrawable together with an optional tip line and a
 * secondary label, and all of its views are found by name through ResourceUtils. Callers store the
 * message, the label text, the label's visibility and the tip color through the setters. onCreate
 * reads them once, when the dialog is first shown, so values set after that first show never reach
 * the views. Cancelling the dialog notifies a GlobalLoadingUtil.DismissListener, and stop() halts
 * the spinner.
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

public class CustomGlobalLoadingDialog extends Dialog {

    public CustomGlobalLoadingDialog(Context context) {
        // The one-argument form uses the style named wy_loading_theme, which GlobalLoadingUtil
        // picks only for the fully transparent theme.
        this(context, ResourceUtils.getStyleId("wy_loading_theme"));
    }

    /**
     * Integer.MIN_VALUE marks that no tip color was set, so onCreate keeps the layout's own color.
     */
    private int color = Integer.MIN_VALUE;
    /**
     * When true, onCreate hides the secondary label entirely.
     */
    private boolean newTextGone;
    private String mNewText;
    private String mMessage;

    private ImageView mProgressBar;
    private ProgressDrawable mProgressDrawable;
    private GlobalLoadingUtil.DismissListener mGlobalDismissListener;


    public CustomGlobalLoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void cancel() {
        // The listener runs only on cancel, which the platform Dialog also calls on back press or
        // an outside touch when those are enabled; a plain dismiss() does not notify it.
        super.cancel();
        if (mGlobalDismissListener != null) {
            mGlobalDismissListener.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must define the three ids below, or findViewById returns null and the calls
        // on these views fail.
        setContentView(ResourceUtils.getResId("wy_loading_layout", "layout"));
        TextView tips_tx = findViewById(ResourceUtils.getResId("wy_loading_tips_tx", "id"));
        TextView loading_tx = findViewById(ResourceUtils.getResId("wy_loading_tx", "id"));
        mProgressBar = findViewById(ResourceUtils.getResId("wy_loading_circle_iv", "id"));
        mProgressDrawable = new ProgressDrawable();
        // The spinner is tinted with the color resource named wy_white before it is set as the
        // image and started.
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
        // Each stored setting is applied only here. A null or empty message hides the tip line. An
        // empty label leaves the layout's own label text in place.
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
        // The color applies to the tip line only, never to the label.
        if (color != Integer.MIN_VALUE) {
            tips_tx.setTextColor(color);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the notification off.
     */
    public void setDismissListener(GlobalLoadingUtil.DismissListener dismissListener) {
        this.mGlobalDismissListener = dismissListener;
    }

    public void setNewText(String newText) {
        mNewText = newText;
    }

    public void setNewTextGone(boolean gone) {
        this.newTextGone = gone;
    }

    /**
     * Resolves the string resource and stores it the same way as setText(String); an unknown id
     * throws Resources.NotFoundException.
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
     * If onCreate has not run yet, both fields are still null and this does nothing.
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
