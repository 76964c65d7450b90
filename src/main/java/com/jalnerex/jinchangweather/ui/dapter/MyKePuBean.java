package com.jalnerex.jinchangweather.ui.dapter;

/**
 * One article of the science list reply; the field names are the JSON keys. 图片 is an image URL.
 */
public class MyKePuBean {

    private String ID;
    private String 标题;
    private String 发布时间;
    private String 图片;

    public String getID() {
        return ID;
    }

    public String get标题() {
        return 标题;
    }

    public String get发布时间() {
        return 发布时间;
    }

    public String get图片() {
        return 图片;
    }
}
