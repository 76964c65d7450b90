/*
 * Static pixel helpers that read the display metrics of the context passed in.
 */
package com.jalnerex.jinchangweather.ui.weatherview.utills;

import android.content.Context;

/**
 * Screen size in pixels and dp conversion from the context's display metrics.
 */
public class DisplayUtil {

    public static int getScreenHeightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: 10dp at density 2.75 gives
     * 27.5 + 0.5 = 28px.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
