/*
 * Holds the single CityName field, which CitySearchActivity turns into the JSON parameter for its
 * search request.
 */
package com.jalnerex.jinchangweather.ui.cehua;

public class ChuaXunBean {

    private String CityName;

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String CityName) {
        this.CityName = CityName;
    }
}
