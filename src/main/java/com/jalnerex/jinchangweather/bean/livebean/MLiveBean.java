/*
 * Plain holder of the live values as text, with no parsing, defaults or checks. Each field stays
 * null until its setter runs, and a getter returns exactly what was set. Numbers such as
 * temperature, humidity or visibility stay strings with whatever formatting their source had, so
 * callers format or parse them themselves.
 */
package com.jalnerex.jinchangweather.bean.livebean;

/**
 * Live weather with English names, copied from a LiveBean for the live block.
 */
public class MLiveBean {

    private String time;
    private String week;
    private String phenomenon;
    private String icon;
    private String temperature;
    /**
     * Stored as given, so an empty string and null stay distinct for callers that check them.
     */
    private String precipitation;
    private String wind;
    private String humidity;
    private String visibility;
    /**
     * AQI and grade are two separate strings; nothing here derives one from the other or keeps
     * them in step.
     */
    private String qualityAQI;
    private String qualityGrade;

    public void setTime(String time) {
        this.time = time;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getPhenomenon() {
        return phenomenon;
    }

    public void setPhenomenon(String phenomenon) {
        this.phenomenon = phenomenon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getPrecipitation() {
        return precipitation;
    }

    public void setPrecipitation(String precipitation) {
        this.precipitation = precipitation;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public String getQualityAQI() {
        return qualityAQI;
    }

    public void setQualityAQI(String qualityAQI) {
        this.qualityAQI = qualityAQI;
    }

    public String getQualityGrade() {
        return qualityGrade;
    }

    public void setQualityGrade(String qualityGrade) {
        this.qualityGrade = qualityGrade;
    }
}
