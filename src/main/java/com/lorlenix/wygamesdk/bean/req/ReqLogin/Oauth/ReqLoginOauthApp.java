/*
 * The app part of the oauth login JSON, holding only the app id.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

public class ReqLoginOauthApp {
    private final String app_id;

    public ReqLoginOauthApp(String appId) {
        this.app_id = appId;
    }
}
