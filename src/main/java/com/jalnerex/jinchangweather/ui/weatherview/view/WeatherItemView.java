/*
 * A vertical column built in code. setModel clears its children and has addRows append text, icon
 * and chart rows. WeatherView later reads the chart row's position through getChart to place the
 * temperature points. Subclasses change the row order by overriding addRows with the add helpers.
 */
package com.jalnerex.jinchangweather.ui.weatherview.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnerex.jinchangweather.ui.weatherview.model.WeatherModel;

/**
 * One column of the 7-day chart: week, date, day weather and icon, an empty band where WeatherView
 * draws the temperature lines, then night icon and weather.
 */
public class WeatherItemView extends LinearLayout {

    private WeatherModel model;
    /**
     * WeatherView uses this view's top and height for every column it draws a point in, so each
     * addRows must call addChart.
     */
    private View chart;

    public WeatherItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public WeatherModel getModel() {
        return model;
    }

    // The band the lines are drawn over; its position is relative to this column.
    public View getChart() {
        return chart;
    }

    /**
     * Rebuilds every row, so calling it again with another model gives a fresh column rather than
     * updating texts in place.
     */
    public void setModel(WeatherModel model) {
        this.model = model;
        removeAllViews();
        addRows(model);
    }

    protected void addRows(WeatherModel model) {
        addText(model.getWeek());
        addText(model.getDate());
        addText(model.getDayWeather());
        addIcon(model.getTu1());
        addChart(150);
        addIcon(model.getTu2());
        addText(model.getNightWeather());
    }

    protected void addText(String text) {
        TextView tv = new TextView(getContext());
        // Null text still adds a row, keeping rows aligned across columns.
        tv.setText(text == null ? "" : text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setGravity(Gravity.CENTER);
        tv.setMaxLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setPadding(0, dp(2), 0, dp(2));
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected void addIcon(String url) {
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams params = new LayoutParams(dp(30), dp(30));
        params.topMargin = dp(4);
        params.bottomMargin = dp(4);
        addView(iv, params);
        // With no URL the 30dp slot stays empty but still takes its space, so every column keeps
        // the same height above the chart.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).into(iv);
        }
    }

    protected void addChart(int heightDp) {
        chart = new View(getContext());
        addView(chart, new LayoutParams(LayoutParams.MATCH_PARENT, dp(heightDp)));
    }

    /**
     * The int cast truncates the applyDimension result, so 2dp at density 2.75 gives 5px, not 6.
     */
    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
