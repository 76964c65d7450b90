/*
 * A plain data holder for one record: a numeric id plus six string fields. It has an all-fields
 * constructor, a no-argument constructor, and a getter and setter for each field.
 */
package com.jalnerex.jinchangweather.ui.shujuku;

public   class  CityShuju{

    /**
     * The id is a boxed Long, so it can be null, for example when an object is built with the
     * no-argument constructor.
     */
    Long id;
    String shujuStationNum;
    String shujuTitle;
    String shujuName;
    String shujuID;
    String shujuJngdu;
    String shujuWeidu;

    public String getShujuWeidu() {
        return shujuWeidu;
    }

    public void setShujuWeidu(String shujuWeidu) {
        this.shujuWeidu = shujuWeidu;
    }

    public String getShujuJngdu() {
        return shujuJngdu;
    }

    public void setShujuJngdu(String shujuJngdu) {
        this.shujuJngdu = shujuJngdu;
    }

    public String getShujuName() {
        return shujuName;
    }

    public void setShujuName(String shujuName) {
        this.shujuName = shujuName;
    }

    public String getShujuTitle() {
        return shujuTitle;
    }

    public void setShujuTitle(String shujuTitle) {
        this.shujuTitle = shujuTitle;
    }

    public String getShujuStationNum() {
        return shujuStationNum;
    }

    public void setShujuStationNum(String shujuStationNum) {
        this.shujuStationNum = shujuStationNum;
    }

    public String getShujuID() {

        return shujuID;
    }

    public void setShujuID(String shujuID) {
        this.shujuID = shujuID;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The parameter order differs from the field declaration order. shujuID comes second, before
     * shujuStationNum, so callers must pass arguments in this order and not in field order.
     */
    public CityShuju(Long id, String shujuID, String shujuStationNum,
            String shujuTitle, String shujuName, String shujuJngdu,
            String shujuWeidu) {
        this.id = id;
        this.shujuID = shujuID;
        this.shujuStationNum = shujuStationNum;
        this.shujuTitle = shujuTitle;
        this.shujuName = shujuName;
        this.shujuJngdu = shujuJngdu;
        this.shujuWeidu = shujuWeidu;
    }

    /**
     * This constructor leaves every field null, so values must come from the setters.
     */
    public CityShuju() {
    }
}
