/*
 * Hourly chart that keeps all of WeatherView's layout and drawing, swaps in WeatherItemView2
 * columns through createItemView, and routes column clicks to its own listener type so callers
 * receive the WeatherItemView2 directly.
 */
package com.jalnerex.jinchangweather.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnerex.jinchangweather.ui.weatherview.model.WeatherModel;
import com.jalnerex.jinchangweather.ui.weatherview.view.WeatherItemView;
import com.jalnerex.jinchangweather.ui.weatherview.view.WeatherView;

/**
 * 24-hour chart: WeatherView with WeatherItemView2 columns and its own click listener type. Hourly
 * models carry only dayTemp, so only the day line is drawn.
 */
public class WeatherView2 extends WeatherView {

    private OnWeatherItemClickListener2 listener2;

    public WeatherView2(Context context) {
        super(context);
    }

    public WeatherView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnWeatherItemClickListener2 {
        void onItemClick(WeatherItemView2 itemView, int position, WeatherModel model);
    }

    public void setOnWeatherItemClickListener2(OnWeatherItemClickListener2 listener2) {
        this.listener2 = listener2;
    }

    /**
     * setList calls this once per model, so every column in this chart is a WeatherItemView2.
     */
    @Override
    protected WeatherItemView createItemView(Context context) {
        return new WeatherItemView2(context);
    }

    /**
     * Overrides the base dispatch, so a listener set with setOnWeatherItemClickListener is not
     * called here; the cast holds because createItemView only builds WeatherItemView2.
     */
    @Override
    protected void onItemClick(WeatherItemView itemView, int position, WeatherModel model) {
        if (listener2 != null) {
            listener2.onItemClick((WeatherItemView2) itemView, position, model);
        }
    }
}
