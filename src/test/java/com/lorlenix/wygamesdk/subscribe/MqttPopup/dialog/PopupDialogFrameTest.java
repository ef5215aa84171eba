/*
 * Tests links followed from a popup page. An apk link starts DownloadService, which queues the
 * file with the system DownloadManager. The share link sends a web page to WeChat, which needs
 * WeChat installed and a wx_app_id. follow opens a 600 by 400 popup on a server page with
 * showPopupDialog2, then hands the link to the page's WebViewClient as a tap would.
 */
package com.lorlenix.wygamesdk.subscribe.MqttPopup.dialog;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.lorlenix.wygamesdk.SdkTest;
import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.lorlenix.wygamesdk.download.DownloadService;
import com.lorlenix.wygamesdk.stub.StubServer;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PopupDialogFrameTest extends SdkTest {

    /** The player follows a link in a popup's page. */
    private void follow(String link) {
        WyGameHandler.showPopupDialog2(activity, 600, 400, server.baseUrl() + "centre", true, false, true, "0", "", null);
        WebView page = (WebView) view("wy_mqtt_web_wv");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
    }

    @Test
    public void anApkLinkIsHandedToTheDownloadManager() {
        init(newApp());
        String apk = server.baseUrl() + "files/game.apk";
        // The link is the resource prefix followed by the encoded apk url; the recorded service
        // intent is then run by hand, since Robolectric only records started services.
        follow(string("wy_open_other_url") + Uri.encode(apk));
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        // Exactly one request is queued, and its uri is the decoded apk url.
        assertEquals(apk, shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
    }

    @Test
    public void theShareLinkSendsAWebPageToWeChatAndNeedsItsAppId() {
        StubServer.App app = newApp();
        init(app);
        String page = server.baseUrl() + "centre";
        // The query carries the page, the title and scene=1, which is expected to map to
        // WXSceneTimeline.
        String share = string("wy_app_wx_share") + "?url=" + page + "&title=Hi&scene=1";
        follow(share);
        // Without a com.tencent.mm package the share stops with the not-installed toast;
        // installing a package under that name lets the next attempt through.
        assertEquals(string("wy_no_install_wx"), lastToast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        follow(share);
        Intent toWeChat = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // Rebuilds the request from the intent extras to read back the page url, title and scene.
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        assertEquals(page, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("Hi", req.message.title);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // After re-initialising with an empty wx_app_id, the share is refused with the
        // parameter-error toast.
        app.config.put("wx_app_id", "");
        init(app);
        follow(share);
        assertEquals(string("wy_wx_share_parameter_error"), lastToast());
    }
}
