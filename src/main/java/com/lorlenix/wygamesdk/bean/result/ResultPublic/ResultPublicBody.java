package com.lorlenix.wygamesdk.bean.result.ResultPublic;

import java.io.Serializable;

/**
 * Every reply's status ("ok" on success, "relogin" for a stale token) and error text.
 */
public class ResultPublicBody implements Serializable {
    private String status;
    private String errmsg;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
