package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

/**
 * The fusion channel's login, sent as the JSON text of the login form's "oauth" field.
 */
public class ReqLoginOauth {
    private final ReqLoginOauthApp app;
    private final ReqLoginOauthUser user;
    private final String only_uid;

    public ReqLoginOauth(ReqLoginOauthApp app, ReqLoginOauthUser user, String onlyUid) {
        this.app = app;
        this.user = user;
        this.only_uid = onlyUid;
    }
}
