package com.lorlenix.wygamesdk.bean.cp;

/**
 * What the game gets for a login. loginAction tells what the server still asks of the player,
 * e.g. "mobile_must&real_name" ("" for nothing).
 */
public class LoginInfo {
    private final String uid;
    private final String token;
    private final String loginAction;

    public LoginInfo(String uid, String token) {
        this(uid, token, "");
    }

    public LoginInfo(String uid, String token, String loginAction) {
        this.uid = uid;
        this.token = token;
        this.loginAction = loginAction;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getLoginAction() {
        return loginAction;
    }
}
