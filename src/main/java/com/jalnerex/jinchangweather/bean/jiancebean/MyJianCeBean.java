/*
 * A flat holder for the same eight station fields as JianCeBean.ObservationDataBean, stored under
 * pinyin names that the trailing comments map back to 站名, 经度, 纬度, 值, 填充颜色, 站点颜色, 县区 and the
 * station number. Nothing here converts between the two types, so each field has to be copied
 * across one at a time.
 */
package com.jalnerex.jinchangweather.bean.jiancebean;

public class MyJianCeBean {
    private String jianceZhanName;//站名
    private String jianceJIngDu;//经度
    private String jianceWeiDu;//纬度
    private String jianceZhi;//值
    private String jianceTianColor;//填充颜色
    private String jianceColor;//站点颜色
    private String jianceXian;//县区
    /**
     * Declared last, although its accessors come first in the class.
     */
    private String jianceStationNum;//站号


    public String getJianceStationNum() {
        return jianceStationNum;
    }

    public void setJianceStationNum(String jianceStationNum) {
        this.jianceStationNum = jianceStationNum;
    }

    public String getJianceZhanName() {
        return jianceZhanName;
    }

    public void setJianceZhanName(String jianceZhanName) {
        this.jianceZhanName = jianceZhanName;
    }

    /**
     * The getter name keeps the field's mixed casing, JIngDu, so code calling it must spell it the
     * same way.
     */
    public String getJianceJIngDu() {
        return jianceJIngDu;
    }

    public void setJianceJIngDu(String jianceJIngDu) {
        this.jianceJIngDu = jianceJIngDu;
    }

    public String getJianceWeiDu() {
        return jianceWeiDu;
    }

    public void setJianceWeiDu(String jianceWeiDu) {
        this.jianceWeiDu = jianceWeiDu;
    }

    public String getJianceZhi() {
        return jianceZhi;
    }

    public void setJianceZhi(String jianceZhi) {
        this.jianceZhi = jianceZhi;
    }

    /**
     * The fill colour (Tian) and the station colour are separate fields; setting one leaves the
     * other as it is.
     */
    public String getJianceTianColor() {
        return jianceTianColor;
    }

    public void setJianceTianColor(String jianceTianColor) {
        this.jianceTianColor = jianceTianColor;
    }

    public String getJianceColor() {
        return jianceColor;
    }

    public void setJianceColor(String jianceColor) {
        this.jianceColor = jianceColor;
    }

    public String getJianceXian() {
        return jianceXian;
    }

    public void setJianceXian(String jianceXian) {
        this.jianceXian = jianceXian;
    }
}
