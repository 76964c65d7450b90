/*
 * Holds one String, FCode, behind a getter and setter with no validation.
 */
package com.jalnerex.jinchangweather.bean.monitorBean;

public class FCodeBean {
    private String FCode;

    public String getFCode() {
        return FCode;
    }

    public void setFCode(String FCode) {
        this.FCode = FCode;
    }
}
