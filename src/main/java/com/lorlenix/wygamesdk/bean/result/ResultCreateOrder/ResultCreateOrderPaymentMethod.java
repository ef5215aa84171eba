package com.lorlenix.wygamesdk.bean.result.ResultCreateOrder;

import java.io.Serializable;

/**
 * One way to pay an order: type such as "h5_weixin"; popup "1" opens order_url outside the SDK.
 */
public class ResultCreateOrderPaymentMethod implements Serializable {
    private String name;
    private String logo;
    private String type;
    private String order_url;
    private String popup;
    private String note;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getType() {
        return type;
    }

    public String getOrder_url() {
        return order_url;
    }

    public String getPopup() {
        return popup;
    }

    public String getNote() {
        return note;
    }
}
