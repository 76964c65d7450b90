package com.jalnerex.jinchangweather.ui.cehua;

/**
 * One city row of the city search replies; the field names are the JSON keys.
 */
public class ChaBean {

    private String ID;
    private String 省;
    private String 市;
    private String 县;
    private String 经度;
    private String 纬度;
    private String StationNum;

    public String getID() {
        return ID;
    }

    public String get省() {
        return 省;
    }

    public String get市() {
        return 市;
    }

    public String get县() {
        return 县;
    }

    public String get经度() {
        return 经度;
    }

    public String get纬度() {
        return 纬度;
    }

    public String getStationNum() {
        return StationNum;
    }
}
