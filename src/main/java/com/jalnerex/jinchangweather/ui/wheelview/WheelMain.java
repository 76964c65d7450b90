package com.jalnerex.jinchangweather.ui.wheelview;

/**
 * Stands in for the date wheel picker: the screens only declare a field of this type and never
 * use it.
 */
public class WheelMain {
}
