package com.jalnerex.jinchangweather.utils;

/**
 * EventBus message: a type string and two payload objects.
 */
public class EventBusBean {
    public String type;
    public Object obj1;
    public Object obj2;

    public EventBusBean(String type, Object obj1, Object obj2) {
        this.type = type;
        this.obj1 = obj1;
        this.obj2 = obj2;
    }
}
