/*
 * Holds one hourly forecast point as five strings: time slot, weather phenomenon, its icon,
 * temperature and precipitation.
 */
package com.jalnerex.jinchangweather.bean.forcastHourbean;

/**
 * 小时预报
 */
public class HourBean {
    /**
     * The time slot is a plain string, so nothing here orders or parses the hours; sorting must be
     * done by whoever holds a list of these.
     */
    private String 时次;
    private String 天气现象;
    private String 天气现象图标;
    private String 温度;
    /**
     * Precipitation, like temperature, is kept as text with no unit or numeric check.
     */
    private String 降水;

    public String get天气现象() {
        return 天气现象;
    }

    public void set天气现象(String 天气现象) {
        this.天气现象 = 天气现象;
    }

    public String get天气现象图标() {
        return 天气现象图标;
    }

    public void set天气现象图标(String 天气现象图标) {
        this.天气现象图标 = 天气现象图标;
    }
    public String get时次() {
        return 时次;
    }

    public void set时次(String 时次) {
        this.时次 = 时次;
    }

    public String get温度() {
        return 温度;
    }

    public void set温度(String 温度) {
        this.温度 = 温度;
    }

    public String get降水() {
        return 降水;
    }

    public void set降水(String 降水) {
        this.降水 = 降水;
    }

}
