/*
 * A created order: its id and the ways it can be paid. It is Serializable, so the whole order can
 * be carried in a Bundle or Intent. pay_status is filled only by the order-status reply.
 */
package com.lorlenix.wygamesdk.bean.result.ResultCreateOrder;

import java.io.Serializable;
import java.util.List;

/**
 * pay_status comes only with the order-status reply: "1" paid.
 */
public class ResultCreateOrderInfo implements Serializable {
    private String id;
    private List<ResultCreateOrderPaymentMethod> pay_method;
    /**
     * Null on the order-creation reply.
     */
    private String pay_status;

    public String getId() {
        return id;
    }

    public List<ResultCreateOrderPaymentMethod> getPay_method() {
        return pay_method;
    }

    public String getPay_status() {
        return pay_status;
    }
}
