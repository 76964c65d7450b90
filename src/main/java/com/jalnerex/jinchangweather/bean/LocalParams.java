/*
 * Keeps a place's values as text, field by field, and defines equality loosely. Two records of the
 * same spot compare equal even when their coordinates differ after the decimal point. Both equals
 * and hashCode reduce lon and lat through wholePart and compare county as text. The two methods
 * must keep using the same reduction, or hash-based sets and maps would hold duplicates. The
 * setters change fields that equality uses, so an instance should not be changed while it is a key
 * in a set or map.
 */
package com.jalnerex.jinchangweather.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A forecast place (the located one or a saved city). Gson-stored in SPUtils and passed in
 * Intents and Bundles. Equality follows MyChaBean: the whole-number parts of longitude and
 * latitude plus the place's name (county); ID and weatherImg do not take part.
 */
public class LocalParams implements Serializable {

    private String ID;
    private String province;
    private String city;
    private String county;
    private String address;
    /**
     * Only the truncated whole number of lon and lat takes part in equality; the full text is kept
     * for other uses.
     */
    private String lon;
    private String lat;
    private String station_num;
    private String mobile;
    private String client_type;
    private String user_nick;
    private String manufacturer;
    private String from;
    private String weatherImg;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getStation_num() {
        return station_num;
    }

    public void setStation_num(String station_num) {
        this.station_num = station_num;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getClient_type() {
        return client_type;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getWeatherImg() {
        return weatherImg;
    }

    public void setWeatherImg(String weatherImg) {
        this.weatherImg = weatherImg;
    }

    // Whole-number part of a coordinate, e.g. "102.188" gives 102. A null or unparsable value is
    // kept as it is, so it equals only the same text.
    private static Object wholePart(String value) {
        // A null coordinate stays null, so in same() it matches only another null.
        if (value == null) {
            return null;
        }
        try {
            double d = Double.parseDouble(value.trim());
            // The cast to long truncates toward zero: "102.9" gives 102 and "-35.9" gives -35. So
            // "102.1" and "102.8" match, but "102.99" and "103.01" do not. NaN and infinite values
            // are kept as their text. A Long never equals a String, so a parsed value never
            // matches unparsable text.
            return Double.isNaN(d) || Double.isInfinite(d) ? value : (long) d;
        } catch (NumberFormatException e) {
            return value;
        }
    }

    private static boolean same(Object a, Object b) {
        // Null-aware equality. Long.equals checks both type and value, so Long 102 equals only
        // another Long 102.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means an instance of a subclass never equals a plain LocalParams,
        // and the reverse also holds.
        if (o == null || getClass() != o.getClass()) return false;

        LocalParams that = (LocalParams) o;
        // TextUtils.equals treats two null counties as equal, which matches how hashCode treats a
        // null county as 0.
        return same(wholePart(lon), wholePart(that.lon))
                && same(wholePart(lat), wholePart(that.lat))
                && TextUtils.equals(county, that.county);
    }

    @Override
    public int hashCode() {
        Object lonPart = wholePart(lon);
        Object latPart = wholePart(lat);
        // The hash uses the same three reduced parts in the same order as equals, so equal objects
        // hash alike. For example, lon "102.1" and lon "102.8" both contribute Long 102's hash.
        int result = lonPart == null ? 0 : lonPart.hashCode();
        result = 31 * result + (latPart == null ? 0 : latPart.hashCode());
        result = 31 * result + (county == null ? 0 : county.hashCode());
        return result;
    }
}
