/*
 * Holds a station name and a weather reminder as two strings, with plain getters and setters and
 * no checks.
 */
package com.jalnerex.jinchangweather.bean;

/**
 * 交通气象
 */
public class TrafficBean {
    private String 站名;
    private String 天气提醒;

    public String get站名() {
        return 站名;
    }

    public void set站名(String 站名) {
        this.站名 = 站名;
    }

    public String get天气提醒() {
        return 天气提醒;
    }

    public void set天气提醒(String 天气提醒) {
        this.天气提醒 = 天气提醒;
    }
}
