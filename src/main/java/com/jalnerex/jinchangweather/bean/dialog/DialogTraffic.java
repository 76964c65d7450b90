/*
 * Five public string fields that are read and written directly, with no accessors or checks.
 */
package com.jalnerex.jinchangweather.bean.dialog;

public class DialogTraffic {
    public String place;
    public String desc;
    public String weatherState;
    public String temperature;
    public String weatherIcon;
}
