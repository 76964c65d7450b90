/*
 * Holds a single String, PreID, behind a getter and setter with no validation.
 */
package com.jalnerex.jinchangweather.bean.request;

public class HomePreIdBean {

    private String PreID;

    public String getPreID() {
        return PreID;
    }

    public void setPreID(String PreID) {
        this.PreID = PreID;
    }
}
