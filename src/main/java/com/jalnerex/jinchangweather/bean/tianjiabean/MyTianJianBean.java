/*
 * Mutable holder of six String fields with a getter and setter each; the class adds no logic,
 * validation or constructor beyond the default. No endpoint in HttpClient returns it, so whatever
 * code creates one fills it through the setters, and each field stays null until set.
 */
package com.jalnerex.jinchangweather.bean.tianjiabean;

public class MyTianJianBean {
    private String tianId;
    private String tianStationNum;
    private String tianshuliang;
    private String tianName;
    private String tianWeidu;
    private String tianJingdu;


    public String getTianId() {
        return tianId;
    }

    public void setTianId(String tianId) {
        this.tianId = tianId;
    }

    public String getTianStationNum() {
        return tianStationNum;
    }

    public void setTianStationNum(String tianStationNum) {
        this.tianStationNum = tianStationNum;
    }

    public String getTianshuliang() {
        return tianshuliang;
    }

    public void setTianshuliang(String tianshuliang) {
        this.tianshuliang = tianshuliang;
    }

    public String getTianName() {
        return tianName;
    }

    public void setTianName(String tianName) {
        this.tianName = tianName;
    }

    public String getTianWeidu() {
        return tianWeidu;
    }

    public void setTianWeidu(String tianWeidu) {
        this.tianWeidu = tianWeidu;
    }

    public String getTianJingdu() {
        return tianJingdu;
    }

    public void setTianJingdu(String tianJingdu) {
        this.tianJingdu = tianJingdu;
    }
}
