package com.jalnerex.jinchangweather.ui.weatherview.model;

/**
 * Air quality level of a chart column; the forecast sets EXCELLENT for every day.
 */
public enum AirLevel {
    EXCELLENT
}
