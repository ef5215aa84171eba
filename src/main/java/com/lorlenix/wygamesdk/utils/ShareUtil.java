/*
 * Turns a share link into a WeChat webpage message and sends it. The WeChat API comes from
 * WyGameHandler, and the link's query parameters fill the webpage object and the message. If the
 * API is missing or WeChat is not installed, the call shows an error toast and sends nothing.
 */
package com.lorlenix.wygamesdk.utils;

import android.net.Uri;

import com.lorlenix.wygamesdk.common.WyGameHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * WeChat sharing asked for by a web page: the share url carries the page as query parameters
 * url, title and description, and scene "1" for Moments (else a chat).
 */
public class ShareUtil {

    public static void share(String shareUrl) {
        IWXAPI api = WyGameHandler.createWxApi();
        if (api == null) {
            ToastUtil.showError(ResourceUtils.getString(ResourceUtils.getResId("wy_wx_share_parameter_error", "string")));
            return;
        }
        if (!api.isWXAppInstalled()) {
            ToastUtil.showError(ResourceUtils.getString(ResourceUtils.getResId("wy_no_install_wx", "string")));
            return;
        }
        Uri uri = Uri.parse(shareUrl);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = UriUtil.getParam(uri, "url");
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = UriUtil.getParam(uri, "title");
        message.description = UriUtil.getParam(uri, "description");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time makes each request's transaction tag differ from earlier ones.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // getParam gives "" for a missing scene, so equals never meets null; any other value, such
        // as "" or "2", sends to a chat.
        req.scene = UriUtil.getParam(uri, "scene").equals("1") ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
