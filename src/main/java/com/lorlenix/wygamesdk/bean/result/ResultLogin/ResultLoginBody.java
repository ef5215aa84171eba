/*
 * The login reply: the logged-in user plus the follow-up steps the server asks for.
 */
package com.lorlenix.wygamesdk.bean.result.ResultLogin;

import com.lorlenix.wygamesdk.bean.result.ResultPublic.ResultPublicBody;

import java.util.List;

public class ResultLoginBody extends ResultPublicBody {
    private ResultLoginUser user;
    private List<ResulLoginActions> actions;

    public ResultLoginUser getUser() {
        return user;
    }

    public List<ResulLoginActions> getActions() {
        return actions;
    }

    /**
     * A "subscribe" action means the user has pushed messages (CustomerConfig.hasSubscribe).
     */
    public boolean hasSubscribeAction() {
        // A missing actions list counts as no subscribe action; the scan stops at the first
        // "subscribe" match.
        if (actions != null) {
            for (ResulLoginActions action : actions) {
                if ("subscribe".equals(action.getType())) {
                    return true;
                }
            }
        }
        return false;
    }
}
