package com.jalnerex.jinchangweather.utils;

import android.content.Context;

import java.util.List;

/**
 * CommonAdapter for ListViews that carry a header view. ListView wraps it with the header, so
 * positions handed to convert are already data positions.
 */
public abstract class HeaderCommonAdapter<T> extends CommonAdapter<T> {

    public HeaderCommonAdapter(Context context, List<T> datas, int layoutId) {
        super(context, datas, layoutId);
    }
}
