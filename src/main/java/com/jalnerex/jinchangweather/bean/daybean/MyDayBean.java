/*
 * Plain mutable holder: each field is a String with a getter and a setter, kept exactly as set,
 * with no parsing, defaults or checks. Every field stays null until its setter runs.
 */
package com.jalnerex.jinchangweather.bean.daybean;

/**
 * One forecast day with English names, copied from a DayBean for the chart and today/tomorrow block.
 * data is the date (日期).
 */
public class MyDayBean {

    private String data;
    private String week;
    /**
     * The two phenomenon fields and the two icon fields are independent strings; nothing here
     * keeps them consistent with each other.
     */
    private String phenomenon_1;
    private String phenomenon_2;
    private String icon_1;
    private String icon_2;
    /**
     * Temperatures are stored as text, so any comparison or arithmetic needs parsing by the
     * caller.
     */
    private String maximumTemperature;
    private String minimumTemperature;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getPhenomenon_1() {
        return phenomenon_1;
    }

    public void setPhenomenon_1(String phenomenon_1) {
        this.phenomenon_1 = phenomenon_1;
    }

    public String getPhenomenon_2() {
        return phenomenon_2;
    }

    public void setPhenomenon_2(String phenomenon_2) {
        this.phenomenon_2 = phenomenon_2;
    }

    public String getIcon_1() {
        return icon_1;
    }

    public void setIcon_1(String icon_1) {
        this.icon_1 = icon_1;
    }

    public String getIcon_2() {
        return icon_2;
    }

    public void setIcon_2(String icon_2) {
        this.icon_2 = icon_2;
    }

    public String getMaximumTemperature() {
        return maximumTemperature;
    }

    public void setMaximumTemperature(String maximumTemperature) {
        this.maximumTemperature = maximumTemperature;
    }

    public String getMinimumTemperature() {
        return minimumTemperature;
    }

    public void setMinimumTemperature(String minimumTemperature) {
        this.minimumTemperature = minimumTemperature;
    }
}
