/*
 * Profile details for an oauth login user: name, avatar, gender and an extra string, each fixed at
 * construction.
 */
package com.lorlenix.wygamesdk.bean.req.ReqLogin.Oauth;

public class ReqLoginOauthUserExtend {
    private final String name;
    private final String avatar;
    private final String gender;
    private final String extra;

    public ReqLoginOauthUserExtend(String name, String avatar, String gender, String extra) {
        this.name = name;
        this.avatar = avatar;
        this.gender = gender;
        this.extra = extra;
    }
}
