/*
 * Holds one day of forecast as eight strings: high and low temperature, two weather phenomena each
 * paired with its own icon field, a date and a weekday, all with plain accessors and no checks.
 */
package com.jalnerex.jinchangweather.bean.daybean;

public class DayBean {
    /**
     * Temperatures stay strings, so nothing here ensures the high is above the low or that either
     * one is numeric.
     */
    private String 最高温度;
    private String 最低温度;
    /**
     * Each phenomenon pairs with the icon field carrying the same number, so 天气现象1 goes with
     * 天气现象1图标 and 天气现象2 with 天气现象2图标.
     */
    private String 天气现象1;
    private String 天气现象2;
    private String 天气现象1图标;
    private String 天气现象2图标;
    /**
     * Date and weekday are set separately, and neither one is derived from or checked against the
     * other.
     */
    private String 日期;
    private String 星期;

    public String get天气现象1() {
        return 天气现象1;
    }

    public void set天气现象1(String 天气现象1) {
        this.天气现象1 = 天气现象1;
    }

    public String get天气现象1图标() {
        return 天气现象1图标;
    }

    public void set天气现象1图标(String 天气现象1图标) {
        this.天气现象1图标 = 天气现象1图标;
    }

    public String get天气现象2() {
        return 天气现象2;
    }

    public void set天气现象2(String 天气现象2) {
        this.天气现象2 = 天气现象2;
    }

    public String get天气现象2图标() {
        return 天气现象2图标;
    }

    public void set天气现象2图标(String 天气现象2图标) {
        this.天气现象2图标 = 天气现象2图标;
    }

    public String get日期() {
        return 日期;
    }

    public void set日期(String 日期) {
        this.日期 = 日期;
    }

    public String get星期() {
        return 星期;
    }

    public void set星期(String 星期) {
        this.星期 = 星期;
    }

    public String get最低温度() {
        return 最低温度;
    }

    public void set最低温度(String 最低温度) {
        this.最低温度 = 最低温度;
    }

    public String get最高温度() {
        return 最高温度;
    }

    public void set最高温度(String 最高温度) {
        this.最高温度 = 最高温度;
    }

}
