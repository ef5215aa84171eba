package com.lorlenix.wygamesdk.subscribe;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.lorlenix.wygamesdk.SdkTest;
import com.lorlenix.wygamesdk.common.WyGameHandler;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PopupTest extends SdkTest {

    private static void popup(String page, String params) {
        // params is appended after the url parameter, so each one must begin with "&".
        WyGameHandler.openPopupFromUri("wygame://popup?url=http%3A%2F%2Fexample.com%2F" + page + params);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The page of the topmost popup, or null when none is shown. */
    private static String page() {
        WebView wv = (WebView) view("wy_mqtt_web_wv");
        return wv == null ? null : shadowOf(wv).getLastLoadedUrl().replaceAll("\\?.*", "");
    }

    @Test
    public void popupsShowTheirPageAsAskedAndCloseNewestFirst() {
        init(newApp());
        popup("a", "&width=300&height=200&is_alpha=1&close_button=1");
        View box = view("wy_mqtt_web_ly");
        assertEquals(300, box.getLayoutParams().width);
        assertEquals(200, box.getLayoutParams().height);
        assertEquals(0, view("wy_mqtt_web_wv").getBackground().getAlpha());
        popup("b", "&width=300&height=200&shade_close=1&landscape=1");
        // landscape=1 rotates the box by 90 degrees.
        assertEquals(90f, view("wy_mqtt_web_ly").getRotation(), 0);
        popup("c", "");
        assertEquals("http://example.com/c", page());
        // Each close removes only the newest popup: the close action closes c, an outside tap
        // closes b (which has shade_close=1), and a's close button closes a.
        WyGameHandler.openPopupFromUri("wygame://popup?action=close");
        assertEquals("http://example.com/b", page());
        click("wy_mqtt_web_outside_view");
        assertEquals("http://example.com/a", page());
        click("wy_mqtt_web_close");
        assertNull(page());
    }

    /** Its download link is in PopupDialogFrameTest. */
    @Test
    public void aPopupsLinksActOnIt() {
        init(newApp());
        popup("a", "");
        popup("b", "");
        WebView wv = (WebView) view("wy_mqtt_web_wv");
        // The bind_phone link closes b and shows the bind prompt over a, which not-now then
        // dismisses.
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "wygame://bind_phone");
        assertEquals("http://example.com/a", page());
        click("wy_not_now_tv");
        popup("c", "");
        wv = (WebView) view("wy_mqtt_web_wv");
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "wygame://close");
        // After the close link, no popup is left shown.
        assertNull(page());
    }
}
