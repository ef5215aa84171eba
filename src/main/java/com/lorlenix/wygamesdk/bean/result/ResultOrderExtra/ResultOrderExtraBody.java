/*
 * The reply that may carry a page to show before paying.
 */
package com.lorlenix.wygamesdk.bean.result.ResultOrderExtra;

import com.lorlenix.wygamesdk.bean.result.ResultPublic.ResultPublicBody;

public class ResultOrderExtraBody extends ResultPublicBody {
    private ResultOrderExtraPopup popup;

    public ResultOrderExtraPopup getPopup() {
        return popup;
    }
}
