/*
 * Thin wrappers over Log that use one fixed app tag unless the caller passes its own.
 */
package com.jalnerex.jinchangweather.utils;

import android.util.Log;

/**
 * Log shortcuts.
 */
public class DebugUtil {
    private static final String TAG = "JinChangWeather";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
