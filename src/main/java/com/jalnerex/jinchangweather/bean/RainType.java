package com.jalnerex.jinchangweather.bean;

import com.jalnerex.jinchangweather.bean.base.BaseDataObject;
import com.jalnerex.jinchangweather.bean.shiduanbean.TimeBean;

import java.util.List;

/**
 * Whole reply of the rain period request: the envelope around a list of periods.
 */
public class RainType extends BaseDataObject<List<RainType.DataBean>> {

    // One period: 名称, 缺省, RainID.
    public static class DataBean extends TimeBean {
    }
}
