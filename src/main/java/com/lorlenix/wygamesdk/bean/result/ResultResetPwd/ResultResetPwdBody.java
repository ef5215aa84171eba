package com.lorlenix.wygamesdk.bean.result.ResultResetPwd;

import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginUser;
import com.lorlenix.wygamesdk.bean.result.ResultPublic.ResultPublicBody;

/**
 * user carries the name of the account whose password was reset.
 */
public class ResultResetPwdBody extends ResultPublicBody {
    private ResultLoginUser user;

    public ResultLoginUser getUser() {
        return user;
    }
}
