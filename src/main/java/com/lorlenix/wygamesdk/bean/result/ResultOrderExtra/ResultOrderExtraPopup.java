/*
 * A page to show before paying, with its flags kept as the raw "1"/"0" strings. Nothing here turns
 * them into booleans.
 */
package com.lorlenix.wygamesdk.bean.result.ResultOrderExtra;

/**
 * A page shown before paying; the flags are "1"/"0".
 */
public class ResultOrderExtraPopup {
    private String url;
    private String is_alpha;
    private String close_button;
    private String shade_close;
    private ResultOrderExtraStyle style;

    public String getUrl() {
        return url;
    }

    public String getIs_alpha() {
        return is_alpha;
    }

    public String getClose_button() {
        return close_button;
    }

    public String getShade_close() {
        return shade_close;
    }

    public ResultOrderExtraStyle getStyle() {
        return style;
    }
}
