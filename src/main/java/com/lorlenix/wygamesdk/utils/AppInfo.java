package com.lorlenix.wygamesdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.common.RoleInfoCallback;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.result.WyObserver;

import okhttp3.ResponseBody;

/**
 * Screen and app facts, the immersive window set-up of the SDK's dialogs, and the reports that
 * need no screen of their own.
 */
public class AppInfo {

    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static int dpToPx(int dp) {
        return (int) (dp * ResourceUtils.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return ResourceUtils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return ResourceUtils.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenShortSide() {
        return Math.min(getScreenWidth(), getScreenHeight());
    }

    public static int getScreenLongSide() {
        return Math.max(getScreenWidth(), getScreenHeight());
    }

    // The SDK platform's name (the agreement is the platform's).
    public static String getAppName() {
        return ResourceUtils.getString(ResourceUtils.getResId("wy_app_name", "string"));
    }

    // The game's own name: the label of the application the SDK runs in.
    public static String getGameName() {
        Context context = ResourceUtils.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    // A dialog window hides the system bars like the game does.
    public static void setupDecorView(View decorView) {
        decorView.setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    // ...and hides them again whenever they come back while it shows.
    public static void setupContentView(final View decorView) {
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(IMMERSIVE_FLAGS);
                }
            }
        });
    }

    // Back in the game's window once a dialog is gone.
    public static void restoreWindow(Window window) {
        window.getDecorView().setSystemUiVisibility(IMMERSIVE_FLAGS);
    }

    /**
     * The promotion landing page leaves its data as the clipboard's text; "" when there is none.
     */
    public static String getAutoIpData() {
        ClipboardManager clipboard = (ClipboardManager) ResourceUtils.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }

    public static void reportAutoIpData(String data) {
        RetrofitUtils.getInstance().report(LoginParamsBuilder.getInstance().buildBoostParams(data), new WyObserver<ResponseBody>("boost: "));
    }

    /**
     * roleType is the create-role flag of the report: "1" when the role was just created.
     */
    public static void submitRoleData(String roleType, String serverId, String serverName, String roleId, String roleName) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setUid(CustomerConfig.uid);
        roleInfo.setGameServerId(serverId);
        roleInfo.setGameServerName(serverName);
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleName(roleName);
        roleInfo.setIsCreateRole(roleType);
        RetrofitUtils.getInstance().sendRoleInfo(LoginParamsBuilder.getInstance().build(roleInfo), new RoleInfoCallback(roleInfo));
    }
}
