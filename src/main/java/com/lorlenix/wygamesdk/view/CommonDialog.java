/*
 * A themed confirm dialog, configured by chained setters, that builds its views from named
 * resources when created. The constructor fixes the message, the listener and whether the dialog
 * can be cancelled. The three setters only store text, which onCreate reads once, so they take
 * effect only if called before the dialog is first created. A tap on a button goes to onClick,
 * which tells the listener whether it was the positive one.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorlenix.wygamesdk.utils.ResourceUtils;

/**
 * A confirm dialog: title, message, a positive button and a negative one that an empty text
 * hides. Either button reports to the listener, which dismisses the dialog itself.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    private final String message;
    private final OnCloseListener listener;
    private String title;
    private String positiveText;
    private String negativeText;

    public CommonDialog(Context context, boolean cancelable, int themeResId, String message, OnCloseListener listener) {
        super(context, themeResId);
        setCancelable(cancelable);
        this.message = message;
        this.listener = listener;
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setPositiveButton(String text) {
        positiveText = text;
        return this;
    }

    public CommonDialog setNegativeButton(String text) {
        negativeText = text;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResId("wy_common_dialog", "layout"));
        TextView titleView = findViewById(ResourceUtils.getResId("wy_dialog_title_tv", "id"));
        TextView messageView = findViewById(ResourceUtils.getResId("wy_dialog_message_tv", "id"));
        TextView positiveView = findViewById(ResourceUtils.getResId("wy_dialog_positive_btn", "id"));
        TextView negativeView = findViewById(ResourceUtils.getResId("wy_dialog_negative_btn", "id"));
        // An empty or null title hides the title row instead of showing a blank one.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        messageView.setText(message);
        // The positive button is always shown and clickable, even with no text set.
        positiveView.setText(positiveText);
        positiveView.setOnClickListener(this);
        // A hidden negative button gets no click listener.
        if (TextUtils.isEmpty(negativeText)) {
            negativeView.setVisibility(View.GONE);
        } else {
            negativeView.setText(negativeText);
            negativeView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // confirm is true only for the positive button's id. The dialog stays open until the
        // listener dismisses it, and the listener is called without a null check.
        listener.onClick(this, v.getId() == ResourceUtils.getResId("wy_dialog_positive_btn", "id"));
    }
}
