/*
 * Carries the same place fields as LocalParams apart from ID and weatherImg. It only needs
 * setters, because Gson reads fields directly by reflection. A default Gson leaves out fields that
 * are still null, so parameters never set are absent from the JSON rather than sent as null.
 * Renaming a field changes the key sent in the request.
 */
package com.jalnerex.jinchangweather.bean.request;

/**
 * Request parameters of the home page calls; Gson turns it into the JSON in the URL, so the field
 * names are the request keys.
 */
public class HomeDataRequestBean {

    private String province;
    private String city;
    private String county;
    private String address;
    private String lon;
    private String lat;
    private String station_num;
    private String mobile;
    private String client_type;
    private String user_nick;
    private String manufacturer;
    private String from;

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setStation_num(String station_num) {
        this.station_num = station_num;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
