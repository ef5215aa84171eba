/*
 * A base activity that applies status bar styling and translucent window flags on create. It
 * registers itself with WyActivityManager and unregisters in onDestroy. Every start and finish
 * turns off the transition animation. Subclasses tune the status bar through three overridable
 * hooks.
 */
package com.lorlenix.wygamesdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.lorlenix.wygamesdk.utils.StatusBarUtil;
import com.lorlenix.wygamesdk.utils.ResourceUtils;
import com.lorlenix.wygamesdk.view.WyActivityManager;

/**
 * @Description: 继承于Activity的二级分支标签
 */
public class BaseActivity extends Activity {

    // 修改当前Activity的StatusBar
    private void applyImmersiveStyle() {
        // 指定状态栏的背景颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // isStatusBarDark 为 true 时状态栏透明，否则使用指定颜色
            if (isStatusBarDark()) {
                // A dark bar is made transparent; otherwise the bar gets the value from
                // getStatusBarColor().
                StatusBarUtil.setTransparent(this);
            } else {
                StatusBarUtil.setColor(this, getStatusBarColor());
            }
            // isStatusBarDark() is passed on as the third argument, so the same hook drives both
            // the bar colour and the light-mode call.
            if (isStatusBarEnabled()) {
                // 把状态栏字符颜色设为暗色
                StatusBarUtil.setLightMode(this, true, isStatusBarDark());
            }
        }
        // These three flags are added on every API level, after the API 23+ styling above.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    // 状态栏默认不是深色
    protected boolean isStatusBarDark() {
        return false;
    }

    // 状态栏默认为透明色
    protected int getStatusBarColor () {
        // Returns a resource id looked up by name, and that id is what setColor receives.
        return ResourceUtils.getResId("wy_full_transparent", "color");
    }

    // 是否开启状态栏，默认开启
    protected boolean isStatusBarEnabled () {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 suppresses the exit animation; the call comes after super.finish().
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyImmersiveStyle();
        // Registration follows styling and pairs with the removal in onDestroy, which runs before
        // super.onDestroy().
        WyActivityManager.getInstance().addActivity(this);

    }

    @Override
    protected void onDestroy() {
        WyActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(0, 0);
    }
}
