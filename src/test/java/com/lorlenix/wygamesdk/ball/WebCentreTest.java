package com.lorlenix.wygamesdk.ball;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlenix.wygamesdk.SdkTest;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebCentreTest extends SdkTest {
    private WebView centre;

    /** Logs in and taps the ball, which opens the centre. */
    private void openCentre(StubServer.App app) {
        visitorLogin(app);
        tapBall();
    }

    private void tapBall() {
        FloatingView.get().floatBall.performClick();
        centre = (WebView) view("wy_float_ball_wv");
    }

    private void link(String url) {
        shadowOf(centre).getWebViewClient().shouldOverrideUrlLoading(centre, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void withoutACentreUrlTheErrorImageShows() {
        StubServer.App app = newApp();
        app.config.put("float_h5_url", "");
        openCentre(app);
        assertTrue(view("wy_float_ball_error_Iv").isShown());
        assertNull(view("wy_float_ball_wv"));
    }

    @Test
    public void aFailedImageOnThePageKeepsTheCentreShown() {
        openCentre(newApp());
        WebViewClient client = shadowOf(centre).getWebViewClient();
        client.onReceivedError(centre, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://example.com/a.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        }, null);
        client.onPageFinished(centre, centre.getUrl());
        assertTrue(centre.isShown());
        assertNull(view("wy_float_ball_error_Iv"));
    }

    @Test
    public void accountLinksOpenTheirLoginScreens() {
        openCentre(newApp());
        link("wygame://bind_phone");
        assertNull(view("wy_float_ball_wv"));
        click("wy_not_now_tv");
        link("wygame://change_password");
        click("wy_close_change_pwd_iv");
        link("wygame://real_name?force=1");
        assertEquals("1", CustomerConfig.forceRealName);
        assertTrue(view("wy_real_name_et").isShown());
        assertNull(view("wy_real_name_skip_tv"));
    }

    @Test
    public void switchAccountAsksThenLogsOut() {
        openCentre(newApp());
        int[] logouts = {0};
        WyGame.sSwitchAccountListener = () -> logouts[0]++;
        link("wygame://switch_account");
        click("wy_dialog_negative_btn");
        assertEquals(0, logouts[0]);
        assertTrue(centre.isShown());
        link("wygame://switch_account");
        click("wy_dialog_positive_btn");
        assertEquals(1, logouts[0]);
        assertNull(view("wy_float_ball_wv"));
        assertTrue(view("wy_visitor_login_ll").isShown());
    }

    @Test
    public void reloginLogsOutAtOnce() {
        openCentre(newApp());
        int[] logouts = {0};
        WyGame.sSwitchAccountListener = () -> logouts[0]++;
        link("wygame://re_login");
        assertEquals(1, logouts[0]);
        assertNull(view("wy_float_ball_wv"));
        assertTrue(view("wy_visitor_login_ll").isShown());
    }

    @Test
    public void outsideLinksGoToTheSystemAndKeepTheCentre() {
        openCentre(newApp());
        link("wygame://call_phone/400-123");
        assertEquals("tel:400-123", started().getDataString());
        link("wygame://open_url/http%3A%2F%2Fexample.com%2Fa%3Fb%3D1");
        assertEquals("http://example.com/a?b=1", started().getDataString());
        link("wygame://copy_text/hello%20you");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello you", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(string("wy_copy_success"), lastToast());
        link("wygame://wx_login/wx123");
        assertEquals(string("wy_no_install_wx"), lastToast());
        link("wygame://wx_share?url=http%3A%2F%2Fexample.com&title=t");
        assertEquals(string("wy_no_install_wx"), lastToast());
        link("wygame://xxbox?package_name=com.example.box&activity=Main");
        assertNull(started());
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName box = new ComponentName("com.example.box", "com.example.box.Main");
        pm.addActivityIfNotPresent(box);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(box, filter);
        link("wygame://xxbox?package_name=com.example.box&activity=Main");
        Intent open = started();
        assertEquals(box, open.getComponent());
        assertEquals("Main", open.getBundleExtra("sdkData").getString("activity"));
        assertTrue(centre.isShown());
    }

    @Test
    public void centreLinksOpenPagesAndPopupsAndCloseItAndTheBallCanBeHidden() {
        openCentre(newApp());
        link("wygame://open_center?url=http%3A%2F%2Fexample.com%2Fgift");
        assertEquals("http://example.com/gift", shadowOf(centre).getLastLoadedUrl());
        link("wygame://popup?url=http%3A%2F%2Fexample.com%2Fevent&width=300&height=200");
        assertTrue(shadowOf((WebView) view("wy_mqtt_web_wv")).getLastLoadedUrl().startsWith("http://example.com/event"));
        link("wygame://close_center");
        assertNull(view("wy_float_ball_wv"));
        tapBall();
        link("wygame://close");
        assertNull(view("wy_float_ball_wv"));
        tapBall();
        click("wy_float_ball_display_iv"); // hide the ball, after a confirmation
        click("wy_dialog_positive_btn");
        assertNull(view("wy_float_ball_wv"));
        assertFalse(FloatingView.get().floatBall.isShown());
    }
}
