/*
 * The user part of the oauth login JSON: the channel's user id and token plus optional profile
 * details.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

public class ReqLoginOauthUser {
    private final String id;
    private final String token;
    private final ReqLoginOauthUserExtend extend;

    public ReqLoginOauthUser(String id, String token, ReqLoginOauthUserExtend extend) {
        this.id = id;
        this.token = token;
        this.extend = extend;
    }
}
