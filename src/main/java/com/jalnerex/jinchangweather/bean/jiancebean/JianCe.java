/*
 * Wraps a single string field, ele_type, with a plain getter and setter.
 */
package com.jalnerex.jinchangweather.bean.jiancebean;

public class JianCe {

    private String ele_type;

    public String getEle_type() {
        return ele_type;
    }

    public void setEle_type(String ele_type) {
        this.ele_type = ele_type;
    }
}
