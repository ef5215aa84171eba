package com.lorlenix.wygamesdk.bean.result.ResultLogin;

/**
 * A step the server asks for after login: type "mobile", "real_name" or "subscribe"; force "1"
 * when it may not be skipped.
 */
public class ResulLoginActions {
    private String type;
    private String force;

    public String getType() {
        return type;
    }

    public String getForce() {
        return force;
    }
}
