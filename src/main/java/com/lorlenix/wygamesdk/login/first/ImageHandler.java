/*
 * Sets bitmaps delivered as messages onto FirstLoginFragment's image views: what 0 targets the
 * logo, 1 the account-login icon and 2 the visitor-login icon.
 */
package com.lorlenix.wygamesdk.login.first;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class ImageHandler extends Handler {
    final FirstLoginFragment fragment;

    ImageHandler(FirstLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.obj must be a Bitmap; any other what code is ignored.
        switch (msg.what) {
            case 0:
                fragment.gameLogoImage.setImageBitmap((Bitmap) msg.obj);
                break;

            case 1:
                fragment.accountLoginImage.setImageBitmap((Bitmap) msg.obj);
                break;
            case 2:
                fragment.visitorLoginImage.setImageBitmap((Bitmap) msg.obj);
                break;
        }
    }
}
