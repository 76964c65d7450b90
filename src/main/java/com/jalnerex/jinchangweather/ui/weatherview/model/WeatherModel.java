/*
 * Plain holder of one chart column's texts, filled by the caller and read by WeatherItemView for
 * its rows and by WeatherView for the temperature points.
 */
package com.jalnerex.jinchangweather.ui.weatherview.model;

/**
 * One column of a weather chart. Temperatures are text as the server sends them; tu1/tu2 are the
 * day and night icon URLs.
 */
public class WeatherModel {

    /**
     * Shown in the second row of a 7-day column and the top row of an hourly column.
     */
    private String date;
    private String week;
    private String dayWeather;
    /**
     * WeatherView takes the first number in this text as the day point; text with no number leaves
     * the column without a day point.
     */
    private String dayTemp;
    /**
     * Same rule for the night line; null or number-free text drops only this column's night point.
     */
    private String nightTemp;
    private String nightWeather;
    private String tu1;
    private String tu2;
    private AirLevel airLevel;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDayWeather() {
        return dayWeather;
    }

    public void setDayWeather(String dayWeather) {
        this.dayWeather = dayWeather;
    }

    public String getDayTemp() {
        return dayTemp;
    }

    public void setDayTemp(String dayTemp) {
        this.dayTemp = dayTemp;
    }

    public String getNightTemp() {
        return nightTemp;
    }

    public void setNightTemp(String nightTemp) {
        this.nightTemp = nightTemp;
    }

    public String getNightWeather() {
        return nightWeather;
    }

    public void setNightWeather(String nightWeather) {
        this.nightWeather = nightWeather;
    }

    public String getTu1() {
        return tu1;
    }

    public void setTu1(String tu1) {
        this.tu1 = tu1;
    }

    public String getTu2() {
        return tu2;
    }

    public void setTu2(String tu2) {
        this.tu2 = tu2;
    }

    public void setAirLevel(AirLevel airLevel) {
        this.airLevel = airLevel;
    }
}
