/*
 * Holds eight String fields with plain getters and setters and no logic. Every value is kept as a
 * String, so a caller that needs a number or another type must parse it and deal with null or
 * malformed text itself.
 */
package com.jalnerex.jinchangweather.bean.rainbean;

public class RainBean {

    private String StationNum;
    private String 县区;
    private String 站名;
    private String 经度;
    private String 值;
    private String 纬度;
    private String 填充颜色;
    private String 站点颜色;

    public String getStationNum() {
        return StationNum;
    }

    public void setStationNum(String StationNum) {
        this.StationNum = StationNum;
    }

    public String get县区() {
        return 县区;
    }

    public void set县区(String 县区) {
        this.县区 = 县区;
    }

    public String get站名() {
        return 站名;
    }

    public void set站名(String 站名) {
        this.站名 = 站名;
    }

    public String get经度() {
        return 经度;
    }

    public void set经度(String 经度) {
        this.经度 = 经度;
    }

    public String get值() {
        return 值;
    }

    public void set值(String 值) {
        this.值 = 值;
    }

    public String get纬度() {
        return 纬度;
    }

    public void set纬度(String 纬度) {
        this.纬度 = 纬度;
    }

    public String get填充颜色() {
        return 填充颜色;
    }

    public void set填充颜色(String 填充颜色) {
        this.填充颜色 = 填充颜色;
    }

    public String get站点颜色() {
        return 站点颜色;
    }

    public void set站点颜色(String 站点颜色) {
        this.站点颜色 = 站点颜色;
    }
}
