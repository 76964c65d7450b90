package com.jalnerex.jinchangweather.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewConfiguration;

import com.jalnerex.jinchangweather.app.JinChangWeatherApplication;

import java.lang.reflect.Method;

/**
 * dp conversion through the application's display metrics, and navigation bar facts from the
 * framework resources.
 */
public class DensityUtil {

    public static int dip2px(float dpValue) {
        float scale = JinChangWeatherApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The framework's config_showNavigationBar flag, overridden by the qemu.hw.mainkeys system
     * property ("1" = hardware keys, "0" = on-screen bar); without the flag, a device with no
     * menu key is taken to have an on-screen bar.
     */
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId == 0) {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        String override = null;
        try {
            Method get = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
            override = (String) get.invoke(null, "qemu.hw.mainkeys");
        } catch (Throwable ignored) {
        }
        if ("1".equals(override)) {
            return false;
        } else if ("0".equals(override)) {
            return true;
        }
        return res.getBoolean(resourceId);
    }

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
    }
}
