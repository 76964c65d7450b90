package com.jalnerex.jinchangweather.bean;

import com.jalnerex.jinchangweather.bean.base.BaseDataObject;
import com.jalnerex.jinchangweather.bean.monitorBean.ShiKuangBean;

import java.util.List;

/**
 * Whole reply of a product list request: the envelope around a list of product rows.
 */
public class ProductNew extends BaseDataObject<List<ProductNew.DataBean>> {

    // One product: 标题, 发布时间, FileName (the PDF URL), ID.
    public static class DataBean extends ShiKuangBean {
    }
}
