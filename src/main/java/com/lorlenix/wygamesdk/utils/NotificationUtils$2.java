package com.lorlenix.wygamesdk.utils;

import android.view.View;

final class NotificationUtils$2
        implements View.OnClickListener
{
    @Override
    public void onClick(View paramView)
    {
        // Only closes the shared dialog and opens nothing else.
        NotificationUtils.dialog.dismiss();
    }
}
