package com.jalnerex.jinchangweather.bean;

import com.jalnerex.jinchangweather.bean.jiancebean.JianCeBean;

/**
 * Holder of the station row type of a query reply (an element of data.实况数据).
 */
public class SearchBean {

    // One station: StationNum, 站名, 经度, 纬度, 值, 填充颜色, 站点颜色, 县区.
    public static class DataBean extends JianCeBean.ObservationDataBean {
    }
}
