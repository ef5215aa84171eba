package com.lorlenix.wygamesdk.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The SDK theme applied to its screens from resources, so a game can restyle them by overriding
 * the named resources.
 */
public class ViewUtils {

    // A text or image that the customer config did not style takes the theme colour.
    public static void applyStyle(View view) {
        int color = ResourceUtils.getColor(ResourceUtils.getResId("wy_theme_color", "color"));
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color);
        }
    }

    // A screen's container is as wide as the screen's short side and takes the dialog background.
    public static void adaptLayout(View layout) {
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        if (params != null) {
            params.width = AppInfo.getScreenShortSide();
            layout.setLayoutParams(params);
        }
        layout.setBackgroundResource(ResourceUtils.getResId("wy_dialog_bg", "drawable"));
    }

    public static void adaptView(View button) {
        button.setBackgroundResource(ResourceUtils.getResId("wy_selector_btn_deep_green", "drawable"));
        if (button instanceof TextView) {
            ((TextView) button).setTextColor(ResourceUtils.getColor(ResourceUtils.getResId("wy_white", "color")));
        }
    }
}
