package com.lorlenix.wygamesdk.bean.result.ResultOrderExtra;

/**
 * The popup's size in dp and its orientation ("1" landscape).
 */
public class ResultOrderExtraStyle {
    private String width;
    private String height;
    private String landscape;

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getLandscape() {
        return landscape;
    }
}
