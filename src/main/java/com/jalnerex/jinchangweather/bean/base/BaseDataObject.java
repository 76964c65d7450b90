package com.jalnerex.jinchangweather.bean.base;

/**
 * The server's reply envelope {"code":..,"msg":..,"data":..}. The field names are the JSON keys.
 */
public class BaseDataObject<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
