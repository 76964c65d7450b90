package com.jalnerex.jinchangweather.bean;

import com.jalnerex.jinchangweather.bean.base.BaseDataObject;

import java.util.List;

/**
 * Whole reply of an image-series request: the envelope around a list of product rows.
 */
public class ShiKuangBean extends BaseDataObject<List<ShiKuangBean.DataBean>> {

    // One image: 发布时间, 标题, FileName (the image URL), ID.
    public static class DataBean extends com.jalnerex.jinchangweather.bean.monitorBean.ShiKuangBean {
    }
}
