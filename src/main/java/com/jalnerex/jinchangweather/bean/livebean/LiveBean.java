/*
 * Holds one current-conditions snapshot as eleven strings, covering time, weekday, weather and its
 * icon, temperature, precipitation, wind, humidity, visibility, and an air quality index with its
 * grade, each with a plain getter and setter.
 */
package com.jalnerex.jinchangweather.bean.livebean;

public class LiveBean {
    /**
     * Time and weekday are set independently, and neither one is derived from or checked against
     * the other.
     */
    private String 时次;
    private String 星期;
    private String 天气现象;
    private String 天气现象图标;
    private String 温度;
    private String 降水;
    /**
     * Wind is a single string, so any direction and speed it holds stay combined and unparsed.
     */
    private String 风;
    private String 湿度;
    private String 能见度;
    /**
     * The AQI value and its grade are separate fields; nothing here derives the grade from the
     * number or keeps the two consistent.
     */
    private String 空气质量AQI;
    private String 空气质量等级;



    public String get时次() {
        return 时次;
    }

    public void set时次(String 时次) {
        this.时次 = 时次;
    }

    public String get星期() {
        return 星期;
    }

    public void set星期(String 星期) {
        this.星期 = 星期;
    }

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

    /**
     * Temperature, precipitation, humidity and visibility come back as text, and each must be
     * parsed before any calculation.
     */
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

    public String get风() {
        return 风;
    }

    public void set风(String 风) {
        this.风 = 风;
    }

    public String get湿度() {
        return 湿度;
    }

    public void set湿度(String 湿度) {
        this.湿度 = 湿度;
    }

    public String get能见度() {
        return 能见度;
    }

    public void set能见度(String 能见度) {
        this.能见度 = 能见度;
    }

    public String get空气质量AQI() {
        return 空气质量AQI;
    }

    public void set空气质量AQI(String 空气质量AQI) {
        this.空气质量AQI = 空气质量AQI;
    }

    public String get空气质量等级() {
        return 空气质量等级;
    }

    public void set空气质量等级(String 空气质量等级) {
        this.空气质量等级 = 空气质量等级;
    }
}
