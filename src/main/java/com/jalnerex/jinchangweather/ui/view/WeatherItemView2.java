package com.jalnerex.jinchangweather.ui.view;

import android.content.Context;

import com.jalnerex.jinchangweather.ui.weatherview.model.WeatherModel;
import com.jalnerex.jinchangweather.ui.weatherview.view.WeatherItemView;

/**
 * One column of the 24-hour chart: the hour (date) on top, the band for the temperature line, and
 * the precipitation (put in week by the caller) below.
 */
public class WeatherItemView2 extends WeatherItemView {

    public WeatherItemView2(Context context) {
        super(context);
    }

    @Override
    protected void addRows(WeatherModel model) {
        addText(model.getDate());
        addChart(90);
        addText(model.getWeek());
    }
}
