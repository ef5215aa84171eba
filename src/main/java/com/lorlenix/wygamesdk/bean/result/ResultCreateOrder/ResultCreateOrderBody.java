/*
 * The reply to order creation: the shared status plus the created order.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCreateOrder;

import com.lorlenix.wygamesdk.bean.result.ResultPublic.ResultPublicBody;

public class ResultCreateOrderBody extends ResultPublicBody {
    private ResultCreateOrderInfo order;

    public ResultCreateOrderInfo getOrder() {
        return order;
    }
}
