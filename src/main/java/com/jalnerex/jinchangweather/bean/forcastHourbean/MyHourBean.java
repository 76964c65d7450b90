package com.jalnerex.jinchangweather.bean.forcastHourbean;

/**
 * Element type of FragmentYuBao's hourly list field, which nothing reads or fills; no members needed.
 */
public class MyHourBean {
}
