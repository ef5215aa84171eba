package com.lorlenix.wygamesdk.utils;

import android.view.View;

final class NotificationUtils$1
        implements View.OnClickListener
{
    @Override
    public void onClick(View paramView)
    {
        // Dismisses the shared dialog first, then opens settings with the application context.
        NotificationUtils.dialog.dismiss();
        NotificationUtils.openSettings(ResourceUtils.getContext());
    }
}
