/*
 * Holds one place record as six strings: ID, StationNum, 下级数量, 名称, and the two coordinates, each
 * passed through its getter and setter unchanged.
 */
package com.jalnerex.jinchangweather.bean.citybean;

public class CityBean {
    private String ID;
    private String StationNum;
    /**
     * Stored as a string, so reading it as a count needs parsing, and the value may be null or not
     * numeric.
     */
    private String 下级数量;
    private String 名称;
    /**
     * Coordinates are strings too; nothing here checks their range or converts them to numbers.
     */
    private String 纬度;
    private String 经度;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getStationNum() {
        return StationNum;
    }

    public void setStationNum(String StationNum) {
        this.StationNum = StationNum;
    }

    public String get下级数量() {
        return 下级数量;
    }

    public void set下级数量(String 下级数量) {
        this.下级数量 = 下级数量;
    }

    public String get名称() {
        return 名称;
    }

    public void set名称(String 名称) {
        this.名称 = 名称;
    }

    public String get纬度() {
        return 纬度;
    }

    public void set纬度(String 纬度) {
        this.纬度 = 纬度;
    }

    public String get经度() {
        return 经度;
    }

    public void set经度(String 经度) {
        this.经度 = 经度;
    }
}
