package com.lorlenix.wygamesdk.bean.result.ResultLogin;

/**
 * password is the plain password only for an account the server just made; created is "1" then.
 */
public class ResultLoginUser {
    private String id;
    private String name;
    private String password;
    private String token;
    private String created;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public String getCreated() {
        return created;
    }
}
