/*
 * Each call fetches the default preferences through the Application instance and reads or writes
 * one key.
 */
package com.jalnerex.jinchangweather.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalnerex.jinchangweather.app.JinChangWeatherApplication;

/**
 * The app's default SharedPreferences, reached through the Application so callers need no
 * Context.
 */
public class SPUtils {

    private static SharedPreferences sp() {
        return PreferenceManager.getDefaultSharedPreferences(JinChangWeatherApplication.getInstance());
    }

    public static String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following getString already sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
